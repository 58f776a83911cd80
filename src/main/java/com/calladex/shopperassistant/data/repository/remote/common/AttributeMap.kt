/*
 * AttributeMap carries a user's profile and delivery attributes as a Gson-mapped object, with
 * every field nullable and defaulting to null. PatchUserBuilder gathers a subset of those
 * attributes and turns them into a new AttributeMap. Call setAll first to seed the builder from an
 * existing map, then the chained setters to override single values, then build. Fields the builder
 * does not hold, such as lang, the delivery_ fields, adult and acept_var1, always come out null
 * from build.
 */
package com.calladex.shopperassistant.data.repository.remote.common

import com.google.gson.annotations.SerializedName

/**
 * Only surname_1, surname_2, postal_code and num_people_home are renamed by SerializedName, so
 * every other JSON key is the Kotlin property name itself, which is why several properties keep
 * snake_case names like delivery_city. With Gson's default settings, null properties are left out
 * of the serialized JSON.
 */
data class AttributeMap(
    val lang: String? = null,
    val dni: String? = null,
    val name: String? = null,

    @SerializedName("surname_1")
    val surname: String? = null,

    @SerializedName("surname_2")
    val surname2: String? = null,

    val address: String? = null,
    val address_number: String? = null,
    val address_observations: String? = null,
    val country: String? = null,
    val province: String? = null,
    val city: String? = null,
    val profession: String? = null,

    @SerializedName("postal_code")
    val postalCode: String? = null,

    val phone: String? = null,
    val sex: String? = null,

    val delivery_country: String? = null,
    val delivery_province: String? = null,
    val delivery_city: String? = null,
    val delivery_postal_code: String? = null,
    val delivery_address: String? = null,
    val delivery_address_number: String? = null,
    val delivery_address_observations: String? = null,
    val delivery_allow: Boolean? = null,

    val birthday: String? = null,

    @SerializedName("num_people_home")
    val numHomePeople: Int? = null,

    val center: String? = null,
    val adult: Boolean? = null,
    val acept_var1: Boolean? = null
)
{
    /**
     * The builder is mutable and not synchronized, and its setters return the same instance so
     * calls can be chained, as in PatchUserBuilder().name("Ana").city("Lugo").build().
     */
    class PatchUserBuilder{

        /**
         * Each builder field starts null and stays null in the built map unless setAll or its
         * setter assigns it.
         */
        private var dni: String? = null
        private var name: String? = null
        private var surname: String? = null
        private var surname2: String? = null
        private var address: String? = null
        private var postalCode: String? = null
        private var country: String? = null
        private var province: String? = null
        private var city: String? = null
        private var profession: String? = null
        private var phone: String? = null
        private var sex: String? = null
        private var birthday: String? = null
        private var numHomePeople: Int? = null
        private var center: String? = null

        /**
         * Copies every builder field from original except numHomePeople, which keeps whatever
         * value the builder already had. Null values in original overwrite earlier setter calls,
         * so call this before the individual setters.
         */
        fun setAll(original: AttributeMap){
            this.dni = original.dni
                    this.name = original.name
                    this.surname = original.surname
                    this.surname2 = original.surname2
                    this.address = original.address
                    this.country = original.country
                    this.province = original.province
                    this.city = original.city
                    this.profession = original.profession
                    this.postalCode = original.postalCode
                    this.phone = original.phone
                    this.sex = original.sex
                    this.birthday = original.birthday
                    this.center = original.center
        }

        /**
         * Unlike most setters here, this one accepts null, so a value seeded by setAll can be
         * cleared again; surname2 and postalCode work the same way.
         */
        fun dni(dni: String?): PatchUserBuilder {
            this.dni = dni
            return this
        }

        fun name(name: String): PatchUserBuilder {
            this.name = name
            return this
        }

        fun surname(surname: String): PatchUserBuilder {
            this.surname = surname
            return this
        }

        fun surname2(surname2: String?): PatchUserBuilder {
            this.surname2 = surname2
            return this
        }

        fun address(address: String): PatchUserBuilder {
            this.address = address
            return this
        }

        fun postalCode(postalCode: String?): PatchUserBuilder {
            this.postalCode = postalCode
            return this
        }

        fun country(country: String): PatchUserBuilder {
            this.country = country
            return this
        }

        fun province(province: String): PatchUserBuilder {
            this.province = province
            return this
        }

        fun city(city: String): PatchUserBuilder {
            this.city = city
            return this
        }

        fun profession(profession: String): PatchUserBuilder {
            this.profession = profession
            return this
        }

        fun phone(phone: String): PatchUserBuilder {
            this.phone = phone
            return this
        }

        fun sex(sex: String): PatchUserBuilder {
            this.sex = sex
            return this
        }

        fun birthday(birthday: String): PatchUserBuilder {
            this.birthday = birthday
            return this
        }

        /**
         * This setter is the only way to give numHomePeople a value, because setAll does not copy
         * it.
         */
        fun numHomePeople(numHomePeople: Int): PatchUserBuilder {
            this.numHomePeople = numHomePeople
            return this
        }

        fun center(center: String): PatchUserBuilder {
            this.center = center
            return this
        }

        /**
         * Each call returns a new AttributeMap built from the builder's current values, so the
         * builder can be changed and built again without affecting maps it returned earlier.
         */
        fun build(): AttributeMap {
            return AttributeMap(
                    dni = dni,
                    name = name,
                    surname = surname,
                    surname2 = surname2,
                    address = address,
                    country = country,
                    province = province,
                    city = city,
                    profession = profession,
                    postalCode = postalCode,
                    phone = phone,
                    sex = sex,
                    birthday = birthday,
                    numHomePeople = numHomePeople,
                    center = center
            )
        }
    }
}
