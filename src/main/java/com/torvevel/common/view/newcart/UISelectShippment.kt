package com.torvevel.common.view.newcart

import com.calladex.shopperassistant.domain.model.Cart
import com.calladex.shopperassistant.domain.model.Center
import com.calladex.shopperassistant.domain.model.EfcError
import com.calladex.shopperassistant.domain.model.ShippingCost

/**
 * Estandariza el estado de la vista
 */
sealed class UISelectShippment{
    /**
     * Vista cargando valores
     */
    object Loading: UISelectShippment()

    /**
     * This state carries no data, and every emission is the same object instance.
     */
    object ChangeCartPermission: UISelectShippment()
    /**
     * Center y cart cargados
     */
    class CartLoaded(val cart: Cart?, val center: Center?,
                     val isRetrieved: Boolean = false, val shippingCost: ShippingCost?,
                     val userDefaultAddress: UserDefaultAddress): UISelectShippment()


    /**
     * This state holds a list rather than one center, so receivers must cope with an empty list.
     */
    class CentersLoaded(val centers: List<Center>): UISelectShippment()
    /**
     * Carrito guardado exitosamente
     */
    class SavedCart(val cartId: Long): UISelectShippment()
    /**
     * Ha ocurrido un error en la ejecución del caso de uso
     * @param type Tipo de error
     * @param exception Excepción complementaria
     */
    class Error(val type: EfcError, val exception: Exception): UISelectShippment()

    /**
     * The address is always non-null text while the center may be null, so one can arrive without
     * the other.
     */
    class MainAddressAndCenter(val address: String, val center: Center?): UISelectShippment()
}
