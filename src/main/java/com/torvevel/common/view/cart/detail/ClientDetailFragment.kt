/*
 * Displays one client's data read-only. The client is taken from the fragment arguments in
 * onCreateView. onViewCreated then disables each input and fills name, surname, dni, phone and a
 * comma-joined billing address. Only when a card number exists does it show the card, with that
 * number and an EAN13 barcode drawn after layout. onResume sets the title and calls showUp.
 */
package com.torvevel.common.view.cart.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.calladex.shopperassistant.common.utils.codebar.EAN13
import com.google.android.material.textfield.TextInputLayout
import com.torvevel.common.R
import com.torvevel.common.view.util.setTitle
import com.torvevel.common.view.util.showUp

class ClientDetailFragment : Fragment() {

    companion object {
        fun newInstance() = ClientDetailFragment()
    }

    /**
     * Null until onCreateView runs, and it stays null when the fragment has no arguments; every
     * later read uses ?. so a missing client leaves the text fields empty and hides the card.
     */
    private var client: UIClient? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Read here, before onViewCreated, because that method relies on client already being set.
        client = getArgs()
        return inflater.inflate(R.layout.client_detail_fragment, container, false)
    }


    /**
     * Obtiene el UIClient del bundle
     */
    fun getArgs(): UIClient? {
        return arguments?.let {
            ClientDetailFragmentArgs.fromBundle(it).client
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Inputs and switches are disabled so the screen only displays the client; the switches
        // are never given a value here.
        requireView().findViewById<TextInputLayout>(R.id.name).isEnabled = false
        requireView().findViewById<TextInputLayout>(R.id.surname).isEnabled = false
        requireView().findViewById<TextInputLayout>(R.id.dni).isEnabled = false
        requireView().findViewById<TextInputLayout>(R.id.phone).isEnabled = false
        requireView().findViewById<Switch>(R.id.chatSwitch).isEnabled = false
        requireView().findViewById<Switch>(R.id.phoneSwitch).isEnabled = false
        requireView().findViewById<TextInputLayout>(R.id.billingAddreess).isEnabled = false


        requireView().findViewById<TextInputLayout>(R.id.name).editText?.setText(client?.name)
        requireView().findViewById<TextInputLayout>(R.id.surname).editText?.setText(client?.surname1)
        requireView().findViewById<TextInputLayout>(R.id.dni).editText?.setText(client?.dni)
        requireView().findViewById<TextInputLayout>(R.id.phone).editText?.setText(client?.phone)

        // Each null part becomes an empty string but its comma stays, e.g. address A, number 1,
        // others null, postal code P, city C gives "A, 1, , P, C"; a null client gives ", , , , ".
        val address = "${client?.address ?: ""}, ${client?.addressNumber ?: ""}, ${client?.others
            ?: ""}, ${client?.postalCode ?: ""}, ${client?.city ?: ""}"
        requireView().findViewById<TextInputLayout>(R.id.billingAddreess).editText?.setText(address)

        val cardNumber = client?.cardNumber
        cardNumber?.let {
            view.findViewById<TextView>(R.id.ean).text = cardNumber
            // El código de barras se genera cuando la tarjeta ya tiene tamaño
            val vto = requireView().findViewById<CardView>(R.id.cardViewProfile).viewTreeObserver
            vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val bitmap = EAN13(cardNumber).getBitmap(
                        requireView().findViewById<CardView>(R.id.cardViewProfile).width,
                        requireView().findViewById<CardView>(R.id.cardViewProfile).height
                    )
                    // A null bitmap means the number could not be drawn as a barcode: a
                    // placeholder image is shown and the label gets the error text before the
                    // number.
                    if (bitmap == null){
                        requireView().findViewById<ImageView>(R.id.cardImageView).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.no_image_kirby))
                        view.findViewById<TextView>(R.id.ean).text = "${requireContext().getString(R.string.error_generate_card_number)} $cardNumber"

                    } else {
                        requireView().findViewById<ImageView>(R.id.cardImageView).setImageBitmap(bitmap)
                    }
                    // Removing the listener inside the callback makes generation run once; left
                    // attached, it would rebuild the bitmap on every layout pass.
                    requireView().findViewById<CardView>(R.id.cardViewProfile).viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }
        requireView().findViewById<CardView>(R.id.cardViewProfile).visibility = if (client?.cardNumber != null) View.VISIBLE else  View.GONE

    }

    override fun onResume() {
        super.onResume()
        setTitle(getString(R.string.datos_del_cliente))
        showUp()
    }


}
