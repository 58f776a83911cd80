/*
 * Empty class with no properties, so its instances carry no data.
 */
package com.calladex.shopperassistant.data.repository.remote.response.prodcuts

class AttributeMap
