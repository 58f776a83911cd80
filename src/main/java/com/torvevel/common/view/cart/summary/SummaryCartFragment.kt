/*
 * Shows the order summary for a shopping cart and lets the user confirm it. The screen lists the
 * prices, the delivery address or pickup center, the date and hour fields, the contact options,
 * the observations and the coupons. Two view models drive it: the shared ShoppingCartViewModel
 * holds the cart, loads available days and reports save outcomes, while SummaryCartViewModel
 * computes shipping cost. Picking a day stores a DeliveryPeriod that the hour picker reads, so a
 * day must be chosen before hours can be listed. Choosing a valid hour pushes the date and hour to
 * the shared model and asks for a fresh shipping cost.
 */
package com.torvevel.common.view.cart.summary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.text.bold
import androidx.core.text.buildSpannedString
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.calladex.shopperassistant.domain.model.Cart
import com.calladex.shopperassistant.domain.model.DeliveryPeriod
import com.torvevel.common.R
import com.torvevel.common.view.cart.ShoppingCartViewModel
import com.torvevel.common.view.cart.ShoppingCartViewModel.UIProducts.CartConfirmed
import com.torvevel.common.view.cart.ShoppingCartViewModel.UIProducts.CartDetailedProducts
import com.torvevel.common.view.cart.ShoppingCartViewModel.UIProducts.CartProductsNewPrice
import com.torvevel.common.view.cart.ShoppingCartViewModel.UIProducts.DaysLoaded
import com.torvevel.common.view.cart.ShoppingCartViewModel.UIProducts.Error
import com.torvevel.common.view.cart.ShoppingCartViewModel.UIProducts.Loading
import com.torvevel.common.view.cart.summary.UISummaryCart.ShippingCost
import com.calladex.kirby.view.coupons.CouponAdapter
import com.torvevel.common.view.util.CodeErrorAlertDialog
import com.torvevel.common.view.util.getCurrency
import com.torvevel.common.view.util.hideKeyboard
import com.torvevel.common.view.util.setTitle
import com.torvevel.common.view.util.showLoading
import com.torvevel.common.view.util.showUp
import com.torvevel.common.view.util.string
import com.torvevel.common.view.util.toDoubleDigitString
import com.torvevel.common.view.util.toSimpleFormatString
import kotlinx.android.synthetic.main.summarized_cart_fragment.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class SummaryCartFragment : Fragment() {
	companion object {
		fun newInstance() = SummaryCartFragment()
	}

	override fun onCreateView(
			inflater: LayoutInflater,
			container: ViewGroup?,
			savedInstanceState: Bundle?
	): View? {
		return inflater.inflate(R.layout.summarized_cart_fragment, container, false)
	}

	/**
	 * Obtained through Koin's sharedViewModel, so the instance belongs to the hosting activity and
	 * holds the cart the earlier cart screens worked on.
	 */
	private val viewModel by sharedViewModel<ShoppingCartViewModel>()
	private val summaryViewModel by viewModel<SummaryCartViewModel>()

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Every cart state first settles the loading indicator, then reacts; states not listed
		// here are ignored.
		viewModel.state.observe(viewLifecycleOwner) { products ->
			when (products) {
				is Loading -> showLoading(true)
				is CartDetailedProducts -> showLoading(false)
				is CartConfirmed -> {
					showLoading(false)
					// The dialog cannot be cancelled, so the only way out is the button, which
					// sets activity result 1001 and closes the activity.
					AlertDialog.Builder(requireContext())
						.setCancelable(false)
						.setTitle(getString(R.string.se_ha_tramitado_el_pedido, products.cart.cartNumber.toString()))
						.setPositiveButton(getString(android.R.string.yes)) { dialog, which ->
							activity?.setResult(1001)
							activity?.finish()
						}
						.show()
				}
				is CartProductsNewPrice -> {
					showLoading(false)
					// Returns to shoppingCartFragment without removing it (inclusive is false), so
					// the user sees the cart with its new prices.
					AlertDialog.Builder(requireContext())
						.setCancelable(false)
						.setMessage(getString(R.string.precio_carrito_ha_variado))
						.setPositiveButton(getString(R.string.ver_carrito)) { dialog, which ->
							view.findNavController().popBackStack(R.id.shoppingCartFragment, false)
						}
						.show()
				}
				is Error -> {
					showLoading(false)
					displayError(products)
				}
				is DaysLoaded -> {
					showLoading(false)
					populateDaySpinner(products.deliveryAvailableList)
				}
				else -> {}
			}
		}
		// A ShippingCost result relies on the shared cart being non-null, because it is read with
		// a non-null assertion.
		summaryViewModel.state.observe(viewLifecycleOwner) { cart ->
			when (cart) {
				is UISummaryCart.Loading -> {
					showLoading(true)
				}
				is ShippingCost -> {
					showLoading(false)
					displayShippingCost(cart, viewModel.cart!!)
				}
				is UISummaryCart.Error -> {
					showLoading(false)
				}
			}
		}

		// The UI is bound only when a cart exists, but a shipping cost is still requested below
		// even when the cart is null.
		viewModel.cart?.let {
			bindUi(it)
		}

		summaryViewModel.calculateShippingCost(viewModel.cart)
	}

	/**
	 * Null until a day is picked in the day dialog; the hour dialog reads its hours list.
	 */
	private var currentDeliveryPeriod: DeliveryPeriod? = null

	/**
	 * The layout matches bindUi, but the delivery line uses the computed cost instead of the
	 * cart's stored one. Example: price 10.0 and cost 2.5 with delivery true give a total of 12.5;
	 * with delivery false or null, the cost line is skipped and the total is 10.0.
	 */
	private fun displayShippingCost(shippingCosts: ShippingCost, cart: Cart) {
		priceText.text = buildSpannedString {
			bold {
				append(getString(R.string.subtotal) + ": ")
			}
			append(
				getString(R.string.price_and_currency).format(
					cart.price.toDoubleDigitString(),
					getCurrency()
				)
			)
			appendln()
			if (cart.delivery == true) {
				bold {
					append(getString(R.string.coste_entrega) + ": ")
				}
				append(
					getString(R.string.price_and_currency).format(
						shippingCosts.price.toDoubleDigitString(),
						getCurrency()
					)
				)
				appendln()
			}
			bold {
				append(getString(R.string.total_pagar) + ": ")
			}
			append(
				getString(R.string.price_and_currency).format(
					if (cart.delivery == true)
						(cart.price + shippingCosts.price).toDoubleDigitString()
					else
						cart.price.toDoubleDigitString()
					, getCurrency()
				)
			)
			appendln()
		}
	}

	private fun bindUi(cart: Cart) {
		// With no key listener and no focus, the field acts as a button: a click asks the model
		// for days, which come back as DaysLoaded.
		dateEditText.keyListener = null
		dateEditText.isFocusable = false
		dateEditText.setOnClickListener {
			viewModel.onDaysClicked()
		}
		hourEditText.setOnClickListener {
			populateHourSpinner()
		}
		// Disabled until a day is chosen, because hours come from the chosen DeliveryPeriod.
		hourEditText.isEnabled = false
		hourEditText.isFocusable = false

		// The cart's stored shippingCosts is shown first; displayShippingCost overwrites this text
		// when a computed cost arrives.
		priceText.text = buildSpannedString {
			bold {
				append(getString(R.string.subtotal) + ": ")
			}
			append(
				getString(R.string.price_and_currency).format(
					cart.price.toDoubleDigitString(),
					getCurrency()
				)
			)
			appendln()
			if (cart.delivery == true) {
				bold {
					append(getString(R.string.coste_entrega) + ": ")
				}
				append(
					getString(R.string.price_and_currency).format(
						cart.shippingCosts.toDoubleDigitString(),
						getCurrency()
					)
				)
				appendln()
			}
			bold {
				append(getString(R.string.total_pagar) + ": ")
			}
			append(
				getString(R.string.price_and_currency).format(
					if (cart.delivery == true)
						(cart.price + cart.shippingCosts).toDoubleDigitString()
					else
						cart.price.toDoubleDigitString()
					, getCurrency()
				)
			)
			appendln()
		}
		// Home delivery shows the address and delivery date and hour; any other value, null
		// included, is treated as pickup at the view model's center.
		if (cart.delivery == true) {
			centroTitle.text = getString(R.string.direccion_de_envio)
			imageView3.setImageDrawable(
				ContextCompat.getDrawable(
					requireContext(),
					R.drawable.ic_place_black_24dp
				)
			)
			addressCenterText.text = cart.deliveryAddress?.string() ?: ""
			addressCenterText.visibility = View.VISIBLE
			dateEditText.setText(cart.deliveryDate?.toSimpleFormatString())
			hourEditText.setText(cart.deliveryHour)
		} else {
			centroTitle.text = getString(R.string.recogida_en_centro)
			addressCenterText.visibility = View.VISIBLE
			addressCenterText.text = buildSpannedString {
				bold {
					append(viewModel.center?.name ?: "")
					appendln()
				}
				append(viewModel.center?.address ?: "")
				appendln()
				// Missing center fields become empty strings, so the line can read just " ()".
				append((viewModel.center?.city ?: "") + " (" + (viewModel.center?.postalCode ?: "") + ")")
				appendln()
			}
			imageView3.setImageDrawable(
				ContextCompat.getDrawable(
					requireContext(),
					R.drawable.ic_store_black_24dp
				)
			)
			dateEditText.setText(cart.collectDate?.toSimpleFormatString())
			hourEditText.setText(cart.collectHour)
		}
		observacionesTextView.editText?.setText(cart.getTextObservations())
		// The pair's first value sets chat and its second sets phone. It is used only when the
		// cart has no stored observations; otherwise the cart's own contact flags win.
		val preferredContactMethod = summaryViewModel.getPreferredContactMethods()
		if (cart.observations.isNullOrEmpty()) {
			chat.isChecked = preferredContactMethod.first
			phone.isChecked = preferredContactMethod.second
		} else {
			chat.isChecked = cart.hasContactChat()
			phone.isChecked = cart.hasContactPhone()
		}
		// These listeners are attached after the initial values are set, so those values do not
		// trigger them. Afterwards they keep at least one option checked: unchecking phone makes
		// !isChecked true, which forces chat on, while checking phone leaves chat as it was.
		phone.setOnCheckedChangeListener { buttonView, isChecked ->
			chat.isChecked = !isChecked || chat.isChecked
		}
		chat.setOnCheckedChangeListener { buttonView, isChecked ->
			phone.isChecked = !isChecked || phone.isChecked
		}

		// Coupons are shown only when present; the adapter's activate listener does nothing here.
		couponsLayout.visibility = if (cart.coupons.isNullOrEmpty()) View.GONE else View.VISIBLE
		if (!cart.coupons.isNullOrEmpty()) {
			couponsRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
			val adapter = CouponAdapter(showUseButton = true, activateListener = { _, _ -> })
			couponsRecycler.adapter = adapter
			adapter.data = cart.coupons

		}

		// The outcome of onSaveCart arrives later through the state observer as CartConfirmed,
		// CartProductsNewPrice or Error.
		continueButton.setOnClickListener {
			if (validate()) {
				AlertDialog.Builder(requireContext())
					.setCancelable(false)
					.setTitle(getString(R.string.confirmar_pedido_titulo))
					.setMessage(getString(R.string.confirmar_pedido_pago_visa))
					.setPositiveButton(getString(R.string.confirmar)) { dialog, which ->
						viewModel.onSaveCart(
							phone = phone.isChecked,
							chat = chat.isChecked,
							textObservations = observacionesTextView.editText?.text.toString(),
							factura = facturaCheckBox.isChecked
						)
					}
					.setNegativeButton(getString(android.R.string.cancel)) { dialog, which ->
						//Nothing
					}
					.show()
			}
		}
		dateEditText.clearFocus()
	}

	/**
	 * Both errors are cleared first and the hour is checked before the date, so only the first
	 * empty field gets marked.
	 */
	private fun validateHour(): Boolean {
		hourEditText.error = null
		dateEditText.error = null
		if (hourEditText.text.isNullOrEmpty()) {
			hourEditText.error = getString(R.string.compo_obligatorio)
			return false
		}
		if (dateEditText.text.isNullOrEmpty()) {
			dateEditText.error = getString(R.string.compo_obligatorio)
			return false
		}
		return true
	}

	/**
	 * A cart with no products is accepted only when observations were typed; otherwise the field
	 * is flagged and a dialog explains why.
	 */
	private fun validate(): Boolean {
		val validateHour = validateHour()
		if (!validateHour) {
			return false
		}
		if (viewModel.cart!!.products.isEmpty() && observacionesEditText.text.isNullOrEmpty()) {
			observacionesEditText.error = getString(R.string.compo_obligatorio)
			AlertDialog.Builder(requireContext())
				.setCancelable(false)
				.setTitle(getString(R.string.without_products_and_without_observations_title))
				.setMessage(getString(R.string.without_products_and_without_observations))
				.setPositiveButton(getString(android.R.string.yes)) { dialog, which ->
					dialog.dismiss()
				}
				.show()
			return false
		}
		return true
	}

	/**
	 * Each period must have a non-null date. A null or empty list opens no dialog at all.
	 */
	private fun populateDaySpinner(deliveryAvailableList: List<DeliveryPeriod>?) {
		activity?.apply { this.hideKeyboard() }
		val items = deliveryAvailableList?.map { it.date!!.toSimpleFormatString() }
		if (!items.isNullOrEmpty()) {
			// Picking day N stores period N, shows its date, and clears and re-enables the hour
			// field, so an old hour cannot stay paired with a new day.
			displayDialogList(
				title = getString(R.string.choose_day),
				list = items,
				selectListener = {
					currentDeliveryPeriod = deliveryAvailableList?.get(it)
					dateEditText.setText(items[it])
					hourEditText.text?.clear()
					hourEditText.isEnabled = true
					activity?.apply { this.hideKeyboard() }
				},
				dismiss = {
					activity?.apply { this.hideKeyboard() }
				}
			)

		}
	}

	/**
	 * The hour text is cleared before the check, and the field stays enabled only when the current
	 * period has hours; otherwise the no-schedules dialog is shown.
	 */
	private fun populateHourSpinner() {
		activity?.apply { this.hideKeyboard() }
		val items = currentDeliveryPeriod?.hours
		val canOpen = !items.isNullOrEmpty()
		hourEditText.text?.clear()
		hourEditText.isEnabled = canOpen
		if (!canOpen) {
			displayNoSchedules()
		} else {
			displayDialogList(
				title = getString(R.string.choose_hour),
				list = items ?: emptyList(),
				selectListener = {
					hourEditText.setText(currentDeliveryPeriod?.hours?.get(it))
					activity?.apply { this.hideKeyboard() }
					val validateHour = validateHour()
					if (validateHour) {
						// This runs only when both the date and hour fields are filled; the new
						// shipping cost then arrives through the summary observer.
						viewModel.onDateChanged(
							date = dateEditText.text.toString(),
							hour = hourEditText.text.toString()
						)
						summaryViewModel.calculateShippingCost(viewModel.cart)
					}
				},
				dismiss = {
					activity?.apply { this.hideKeyboard() }
				}
			)

		}
	}

	/**
	 * The dialog cannot be cancelled, so it closes only through an item tap; AlertDialog dismisses
	 * after an item click, so dismiss also runs after each selection.
	 */
	fun displayDialogList(
		title: String,
		list: List<String>,
		selectListener: (position: Int) -> Unit,
		dismiss: () -> Unit
	) {
		val builder = AlertDialog.Builder(requireContext())
			.setCancelable(false)
		builder.setTitle(title)
		builder.setItems(list.toTypedArray()) { dialog, position ->
			selectListener(position)
		}
		builder.setOnDismissListener {
			dismiss()
		}
		val dialog = builder.create()
		dialog.show()
	}

	private fun displayNoSchedules() {
		AlertDialog.Builder(requireContext())
			.setCancelable(false)
			.setTitle(getString(R.string.centro))
			.setMessage(getString(R.string.actualment_este_centr_no_tiene_fechas))
			.setPositiveButton(getString(android.R.string.yes)) { dialog, which ->
				dialog.dismiss()
			}
			.show()
	}

	/**
	 * When getDialog returns null, nothing is shown.
	 */
	private fun displayError(error: Error) {
		CodeErrorAlertDialog.getDialog(requireContext(), error.type, error.exception)?.show()
	}

	/**
	 * Runs on every resume, so the up button and the capitalized title are restored each time the
	 * screen returns to the front.
	 */
	override fun onResume() {
		super.onResume()
		showUp()
		setTitle(getString(R.string.resumen_del_carrito).capitalize())
	}
}
