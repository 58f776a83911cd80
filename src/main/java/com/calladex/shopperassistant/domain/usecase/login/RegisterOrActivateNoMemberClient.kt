/*
 * Registers a client who is not a member by reading the fields of the parameter object and passing
 * them, in positional order, to AccountService.createUser. It derives two extra values from
 * hasDelivery: with delivery the country is "Espanya" and the region is an empty string, and
 * without delivery both are null. The class keeps no state besides the injected service. execute
 * needs a non-null parameter, returns null when createUser returns normally, and passes any
 * ShopperServiceException on to the caller.
 */
package com.calladex.shopperassistant.domain.usecase.login

import com.calladex.shopperassistant.domain.ShopperServiceException
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.usecase.UseCase

/**
 * The account service is the only dependency, held as a public property; no other state is kept
 * between calls to execute.
 */
class RegisterOrActivateNoMemberClient(val accountService: AccountService): UseCase<RegigsterNonMemberParam?, Void?>  {
    /**
     * Void? has no instances, so null is the only value this can return; a call that ends without
     * throwing is the only sign of success.
     */
    override suspend fun execute(param: RegigsterNonMemberParam?): Void? {
        try {
            // The !! throws NullPointerException for a null param before the service is called,
            // and that exception is not caught by the ShopperServiceException handler below. Each
            // also hands its receiver to the lambda under a local name and changes nothing, so the
            // nesting only names values; no branch or conversion happens until createUser. The
            // argument order differs from the binding order: postal code and city come before
            // observations, and region comes before country. Since the arguments are positional,
            // their order must follow createUser's parameters, not this nesting.
            param!!.name.also { name ->
                param.surname.also { surname ->
                    param.dni.also { dni ->
                        param.datebirth.also { datebirth ->
                            param.genre.also { genre ->
                                param.email.also { email ->
                                    param.phone.also { phone ->
                                        param.password.also { password ->
                                            param.deliveryAddress.also { deliveryAddress ->
                                                param.delvieryAddressNumber.also { delvieryAddressNumber ->
                                                    param.deliveryObservations.also { deliveryObservations ->
                                                        param.deliveryPostalcode.also { deliveryPostalcode ->
                                                            param.deliveryCity.also { deliveryCity ->
                                                                // Delivery country and region are only sent when the client asked for delivery
                                                                (if (param.hasDelivery) "Espanya" else null).also { deliveryCountry ->
                                                                    (if (param.hasDelivery) "" else null).also { deliveryRegion ->
                                                                        param.center.also { center ->
                                                                            param.address.also { address ->
                                                                                param.addressNotFoundSelected.also { addressNotFoundSelected ->
                                                                                    param.addressNumber.also { addressNumber ->
                                                                                        param.observations.also { observations ->
                                                                                            param.city.also { city ->
                                                                                                param.postalCode.also { postalCode ->
                                                                                                    param.country.also { country ->
                                                                                                        param.literalCompany.also { literalCompany ->
                                                                                                            accountService.createUser(name, surname,
                                                                                                                dni, datebirth, genre, email, phone,
                                                                                                                password, deliveryAddress, delvieryAddressNumber, deliveryPostalcode, deliveryCity,
                                                                                                                deliveryObservations, deliveryRegion,
                                                                                                                deliveryCountry, center, addressNotFoundSelected, address,
                                                                                                                addressNumber, observations, city, postalCode, country, literalCompany)
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only after createUser returns without throwing.
            return null
        } catch (e: ShopperServiceException) {
            e.error
            // Rethrows the same instance, so callers get the service's error unchanged; exceptions
            // of other types are not caught here and also propagate.
            throw e
        }
    }





}
