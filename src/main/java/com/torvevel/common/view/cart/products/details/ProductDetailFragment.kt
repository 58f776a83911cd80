package com.torvevel.common.view.cart.products.details

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.text.buildSpannedString
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calladex.shopperassistant.domain.model.Cart
import com.calladex.shopperassistant.domain.service.LanguageManager
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.torvevel.common.R
import com.torvevel.common.view.cart.ShoppingCartViewModel
import com.torvevel.common.view.cart.products.RemoveDIalog
import com.torvevel.common.view.util.BadgeDrawable
import com.torvevel.common.view.util.getCurrency
import com.torvevel.common.view.util.hideKeyboard
import com.torvevel.common.view.util.loadFitCenterImage
import com.torvevel.common.view.util.safeClick
import com.torvevel.common.view.util.setTitle
import com.torvevel.common.view.util.setTotalSubtitle
import com.torvevel.common.view.util.showLoading
import com.torvevel.common.view.util.showToolbar
import com.torvevel.common.view.util.showUp
import com.torvevel.common.view.util.toDoubleDigitString
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ProductDetailFragment : Fragment() {

    private val viewModel: ShoppingCartViewModel by sharedViewModel()
    private val languageManager: LanguageManager by inject()
    private var counterItems = 0
    var animateBadge: Boolean = false
    lateinit var product: ProductUi
    var mymenu: Menu? = null
    private var enableActions = true
    lateinit var allergensAdapter: AllergensAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        arguments?.let {
            product = ProductDetailFragmentArgs.fromBundle(it).product
            enableActions = ProductDetailFragmentArgs.fromBundle(it).enableActions
        }

        return inflater.inflate(R.layout.product_detail_fragment, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindUi()
        updateCartBadge(viewModel.cart)

        view.findViewById<LinearLayout>(R.id.detalleExpand).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.detalleContent).apply {
                visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
            if(requireView().findViewById<LinearLayout>(R.id.detalleContent).visibility == View.VISIBLE){
                requireView().findViewById<LinearLayout>(R.id.nutricionalContent).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.informacionAdicionalContent).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.fichaTecnicaContent).visibility = View.GONE
            }
            drawExpands()
        }

        view.findViewById<LinearLayout>(R.id.nutricionalExpand).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.nutricionalContent).apply {
                visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
            if(requireView().findViewById<LinearLayout>(R.id.nutricionalContent).visibility == View.VISIBLE){
                requireView().findViewById<LinearLayout>(R.id.detalleContent).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.informacionAdicionalContent).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.fichaTecnicaContent).visibility = View.GONE
            }
            drawExpands()
        }

        view.findViewById<LinearLayout>(R.id.informacionAdicionalExpand).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.informacionAdicionalContent).apply {
                visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
            if(requireView().findViewById<LinearLayout>(R.id.informacionAdicionalContent).visibility == View.VISIBLE){
                requireView().findViewById<LinearLayout>(R.id.nutricionalContent).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.detalleContent).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.fichaTecnicaContent).visibility = View.GONE
            }
            drawExpands()
        }

        view.findViewById<LinearLayout>(R.id.fichaTecnicaExpand).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.fichaTecnicaContent).apply {
                visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
            if(requireView().findViewById<LinearLayout>(R.id.fichaTecnicaContent).visibility == View.VISIBLE){
                requireView().findViewById<LinearLayout>(R.id.nutricionalContent).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.detalleContent).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.informacionAdicionalContent).visibility = View.GONE
            }
            drawExpands()
        }
    }

    private fun drawExpands() {
        if(requireView().findViewById<LinearLayout>(R.id.detalleContent).visibility == View.VISIBLE){
            requireView().findViewById<ImageView>(R.id.detalleArrow).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.product_arrow_up))
        }else {
            requireView().findViewById<ImageView>(R.id.detalleArrow).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.product_arrow_down))
        }

        if(requireView().findViewById<LinearLayout>(R.id.nutricionalContent).visibility == View.VISIBLE){
            requireView().findViewById<ImageView>(R.id.nutricionalArrow).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.product_arrow_up))
        }else {
            requireView().findViewById<ImageView>(R.id.nutricionalArrow).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.product_arrow_down))
        }

        if(requireView().findViewById<LinearLayout>(R.id.informacionAdicionalContent).visibility == View.VISIBLE){
            requireView().findViewById<ImageView>(R.id.informacionAdicionalArrow).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.product_arrow_up))
        }else {
            requireView().findViewById<ImageView>(R.id.informacionAdicionalArrow).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.product_arrow_down))
        }

        if(requireView().findViewById<LinearLayout>(R.id.fichaTecnicaContent).visibility == View.VISIBLE){
            requireView().findViewById<ImageView>(R.id.fichaTecnicaArrow).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.product_arrow_up))
        }else {
            requireView().findViewById<ImageView>(R.id.fichaTecnicaArrow).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.product_arrow_down))
        }
    }

    @SuppressLint("SetTextI18n")
    private fun loadProductDetail() {

        requireView().findViewById<TextView>(R.id.offerDetailLabel).visibility = if(product.inOffer) View.VISIBLE else View.GONE

        //Load LOT Info
        requireView().findViewById<LinearLayout>(R.id.packLineDetail).visibility =
            if (product.offerCode != null) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.offerDetailText).text = product.offerText
        requireView().findViewById<MaterialButton>(R.id.checkLoteButtonDetail).setOnClickListener {
            val action =
                ProductDetailFragmentDirections.actionProductDetailFragmentToPackProductFragment(
                    product.offerCode!!, product.offerText, null
                )
            it.findNavController().navigate(action)
        }
        requireView().findViewById<TextView>(R.id.title).text = product.name

        if (product.umcPeso != null && product.umcPeso?.isNotEmpty() == true && product.umcPeso != "") {
            requireView().findViewById<TextView>(R.id.cantidadNeta).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.cantidadNeta).text = requireContext().getString(R.string.cantidad_neta) + ": " + product.umcPeso + product.unitMeasure
        } else {
            requireView().findViewById<TextView>(R.id.cantidadNeta).visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.literalProduct).text = "Ref: " + product.skuCode

        requireView().findViewById<TextView>(R.id.brand).text = "Marca: " + product.brand

        loadWeightInfo(product)



        requireView().findViewById<ImageView>(R.id.productImage)
            .loadFitCenterImage(product.image ?: "")
        requireView().findViewById<TextView>(R.id.quantity).text = product.quantity.toString()

        requireView().findViewById<RecyclerView>(R.id.allergenList).visibility =
            if (product.allergens.isNullOrEmpty()) View.GONE else View.VISIBLE

        val allergens = product.allergens ?: emptyList()
        val tmpContaining = arrayListOf<AllergenUi>()
        val tmpMayeContaining = arrayListOf<AllergenUi>()

        allergens.forEach {
            if (it.level == "CONTAINS") {
                tmpContaining.add(it)
            } else if (it.level == "MAY_CONTAIN") {
                tmpMayeContaining.add(it)
            }
        }

        val allergensUis = ArrayList(tmpContaining)
        allergensUis.addAll(tmpMayeContaining)
        allergensAdapter.data = (allergensUis.toList())

        if (product.inOffer) {
            requireView().findViewById<TextView>(R.id.offerPrice).text = requireContext().getString(
                R.string.price_and_currency,
                product.totalPrice.toDoubleDigitString(),
                getCurrency(product.byWeight)
            )
            requireView().findViewById<TextView>(R.id.offerPrice).setPaintFlags(requireView().findViewById<TextView>(R.id.offerPrice).getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG);
            requireView().findViewById<TextView>(R.id.price).text = requireContext().getString(
                R.string.price_and_currency,
                product.offerPrice.toDoubleDigitString(),
                getCurrency(product.byWeight)
            )
        } else {
            requireView().findViewById<TextView>(R.id.price).text = requireContext().getString(
                R.string.price_and_currency,
                product.totalPrice.toDoubleDigitString(),
                getCurrency(product.byWeight)
            )
        }
        requireView().findViewById<MaterialButton>(R.id.decreaseButton).isEnabled = enableActions
        requireView().findViewById<MaterialButton>(R.id.increaseButton).isEnabled = enableActions
        requireView().findViewById<MaterialButton>(R.id.addCommentButton).isEnabled = enableActions

        cargarVistaDetalles()
        cargarVistaNutrientes()
        cargarVistaInfoAdicional()
        cargarVistaFichaTecnica()
    }

    private fun cargarVistaDetalles() {
        val textoLegal = requireView().findViewById<TextView>(R.id.textoLegal)
        val modoEmpleo = requireView().findViewById<TextView>(R.id.howToUse)
        val infoSuplementaria = requireView().findViewById<TextView>(R.id.suppleInfo)
        val healthClaim = requireView().findViewById<TextView>(R.id.healthClaim)
        val listaIngredientes = requireView().findViewById<TextView>(R.id.ingredientes)
        val conservacion = requireView().findViewById<TextView>(R.id.conservacion)
        val pesoEscurrido = requireView().findViewById<TextView>(R.id.pesoEscurrido)
        val porcentajeAlcohol = requireView().findViewById<TextView>(R.id.alcohol)
        val tipo = requireView().findViewById<TextView>(R.id.tipo)
        val peligrosidad = requireView().findViewById<TextView>(R.id.dangerousnessTite)
        val listaPeligrosidad = requireView().findViewById<RecyclerView>(R.id.dangerousnessList)
        listaPeligrosidad.layoutManager =
            LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false)

        if (product.legalText.isNullOrBlank()) {
            textoLegal.visibility = View.GONE
            textoLegal.text = ""
        } else {
            textoLegal.visibility = View.VISIBLE
            SpannableStringBuilder().apply {

                append(activity!!.resources.getString(R.string.texto_legal) + "\n")
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                append(product.legalText)
                textoLegal.text = this
            }
        }

        if (product.ingredients.isNullOrBlank()) {
            listaIngredientes.visibility = View.GONE
            listaIngredientes.text = ""
        } else {
            listaIngredientes.visibility = View.VISIBLE
            SpannableStringBuilder().apply {

                append(activity!!.resources.getString(R.string.lista_ingredientes) + "\n")
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                append(product.ingredients)
                listaIngredientes.text = this
            }
        }

        if (product.storage.isNullOrBlank()) {
            conservacion.visibility = View.GONE
            conservacion.text = ""
        } else {
            conservacion.visibility = View.VISIBLE
            SpannableStringBuilder().apply {

                append(activity!!.resources.getString(R.string.conservacion) + "\n")
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                append(product.storage)
                conservacion.text = this
            }
        }

        if (product.netWeight.isNullOrBlank()) {
            pesoEscurrido.visibility = View.GONE
            pesoEscurrido.text = ""
        } else {
            pesoEscurrido.visibility = View.VISIBLE
            SpannableStringBuilder().apply {

                append(activity!!.resources.getString(R.string.peso_escurrido) + "\n")
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                append(product.netWeight)
                pesoEscurrido.text = this
            }
        }

        if (product.howToUse.isNullOrBlank()) {
            modoEmpleo.visibility = View.GONE
            modoEmpleo.text = ""
        } else {
            modoEmpleo.visibility = View.VISIBLE
            SpannableStringBuilder().apply {

                append(activity!!.resources.getString(R.string.modo_empleo) + "\n")
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                append(product.howToUse)
                modoEmpleo.text = this
            }
        }

        if (product.suppleInfo.isNullOrBlank()) {
            infoSuplementaria.visibility = View.GONE
            infoSuplementaria.text = ""
        } else {
            infoSuplementaria.visibility = View.VISIBLE
            SpannableStringBuilder().apply {

                append(activity!!.resources.getString(R.string.informacion_suplementaria) + "\n")
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                append(product.suppleInfo)
                infoSuplementaria.text = this
            }
        }

        if (product.healthClaim.isNullOrBlank()) {
            healthClaim.visibility = View.GONE
            healthClaim.text = ""
        } else {
            healthClaim.visibility = View.VISIBLE
            SpannableStringBuilder().apply {

                append(activity!!.resources.getString(R.string.propiedades_saludables) + "\n")
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                append(product.healthClaim)
                healthClaim.text = this
            }
        }

        if (product.alcoholPercentatge.isNullOrBlank()) {
            porcentajeAlcohol.visibility = View.GONE
            porcentajeAlcohol.text = ""
        } else {
            porcentajeAlcohol.visibility = View.VISIBLE
            SpannableStringBuilder().apply {

                append(activity!!.resources.getString(R.string.porcentaje_alcohol) + "\n")
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                append(product.alcoholPercentatge + "%")
                porcentajeAlcohol.text = this
            }
        }

        if (product.warning.isNullOrBlank()) {
            tipo.visibility = View.GONE
            tipo.text = ""
        } else {
            tipo.visibility = View.VISIBLE
            SpannableStringBuilder().apply {

                append(activity!!.resources.getString(R.string.tipo) + "\n")
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                append(product.warning)
                tipo.text = this
            }
        }

        if (product.dangerousnessList.isNullOrEmpty()) {
            peligrosidad.visibility = View.GONE
            listaPeligrosidad.visibility = View.GONE
            peligrosidad.text = ""
            listaPeligrosidad.adapter = null
        } else {
            peligrosidad.visibility = View.VISIBLE
            listaPeligrosidad.visibility = View.VISIBLE
            SpannableStringBuilder().apply {

                append(activity!!.resources.getString(R.string.indicadores_peligro) + "\n")
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                product.dangerousnessList?.forEach {
                    append(it.code + " " + it.fullDescription + "\n")
                }
                peligrosidad.text = this
            }

            // Only one icon per named indicator, and only those with an image
            val mapDangerousness = HashMap<String?, DangerousnessUI>()
            val listDisplayed = arrayListOf<DangerousnessUI>()
            product.dangerousnessList?.forEach {
                if (!it.name.isNullOrEmpty()) {
                    if (!mapDangerousness.containsKey(it.name)) {
                        if (it.imageURL != "" && it.imageURL != null) {
                            mapDangerousness.put(it.name, it)
                            listDisplayed.add(it)
                        }
                    }
                }
            }

            val adapter = DangerousnessAdapter()
            adapter.activity = (this.activity)
            listaPeligrosidad.adapter = adapter
            listaPeligrosidad.layoutManager =
                LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false)
            adapter.data = (listDisplayed)
            adapter.notifyDataSetChanged()
        }

        if (product.legalText.isNullOrBlank() && product.howToUse.isNullOrBlank() && product.suppleInfo.isNullOrBlank() && product.healthClaim.isNullOrBlank() && product.ingredients.isNullOrBlank()
            && product.storage.isNullOrBlank() && product.netWeight.isNullOrBlank() && product.alcoholPercentatge.isNullOrBlank() && product.warning.isNullOrBlank() && product.dangerousnessList.isNullOrEmpty()
        ) {
            requireView().findViewById<LinearLayout>(R.id.detalleExpand).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.detalleExpand).visibility = View.VISIBLE
        }
    }

    /**
     * Método encargado de cargar la vista de los valores nutricionales en cuerpo y cabecera, si hay algún tipo de información
     */
    fun cargarVistaNutrientes() {
        val ingesta = requireView().findViewById<TextView>(R.id.ingesta)
        val nutrientes = requireView().findViewById<TextView>(R.id.nutrientes)

        if (product.refIntake.isNullOrBlank()) {
            ingesta.visibility = View.GONE
            ingesta.text = ""
        } else {
            ingesta.visibility = View.VISIBLE
            SpannableStringBuilder().apply {
                append(product.refIntake)
                ingesta.text = this
            }
        }

        if (product.nutrients.isNullOrEmpty()) {
            nutrientes.visibility = View.GONE
            nutrientes.text = ""
        } else {
            nutrientes.visibility = View.VISIBLE
            SpannableStringBuilder().apply {
                var mapNutrients = HashMap<String?, MutableList<NutrientUi>>()

                // Group nutrients by ration description
                product.nutrients?.forEach {
                    var auxList = mutableListOf<NutrientUi>()
                    if (mapNutrients.containsKey(it.rationDescription)) {
                        auxList = mapNutrients[it.rationDescription]!!
                    }
                    auxList.add(it)
                    mapNutrients[it.rationDescription] = auxList
                }
                var skipNewLine = true
                mapNutrients.keys.forEach { key ->
                    val auxList = mapNutrients[key]!!
                    if (key != "") {
                        if (!skipNewLine)
                            append("\n")
                        val start = length
                        append(activity!!.resources.getString(R.string.cantidad_racion) + ": " + auxList[0].rationValue + auxList[0].rationUnit + " - " + activity!!.resources.getString(
                            R.string.descripcion_racion
                        ) + ": " + auxList[0].rationDescription)
                        setSpan(StyleSpan(Typeface.BOLD), start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        setSpan(UnderlineSpan(), start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        skipNewLine = false
                        append("\n")
                    } else {
                        val start = length
                        append(activity!!.resources.getString(R.string.cantidad_racion) + ": " + auxList[0].rationValue + auxList[0].rationUnit)
                        setSpan(
                            StyleSpan(Typeface.BOLD),
                            start,
                            length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            UnderlineSpan(),
                            start,
                            length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        append("\n")
                    }
                    auxList.forEach { elem ->
                        if (!elem.description.isNullOrBlank()) {
                            val init = length
                            append("${elem.description} (${elem.code})")
                            setSpan(
                                ForegroundColorSpan(-3386112),
                                init,
                                length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            setSpan(StyleSpan(Typeface.BOLD), init, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            append("\n")

                            append(elem.precision + " " + elem.value + " " + elem.unit)
                            if (!elem.intakePercentage.isNullOrBlank()) {
                                append("\n\n${elem.intakePercentage}% IR\n".trimIndent())
                            }
                            append("\n\n")
                        }
                    }
                }
                nutrientes.text = this
            }
        }

        if (product.refIntake.isNullOrBlank() && product.nutrients.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.nutricionalExpand).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.nutricionalExpand).visibility =
                View.VISIBLE
        }
    }

    fun cargarVistaInfoAdicional() {
        val origen = requireView().findViewById<TextView>(R.id.origen)
        val fabricante = requireView().findViewById<TextView>(R.id.fabricante)

        if (product.originDenomination.isNullOrBlank()) {
            origen.visibility = View.GONE
            origen.text = ""
        } else {
            origen.visibility = View.VISIBLE
            SpannableStringBuilder().apply {

                append(activity!!.resources.getString(R.string.pais_origen) + "\n")
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                append(product.originDenomination)
                origen.text = this
            }
        }

        if (product.manufacturerName.isNullOrBlank()) {
            fabricante.visibility = View.GONE
            fabricante.text = ""
        } else {
            fabricante.visibility = View.VISIBLE
            SpannableStringBuilder().apply {

                append(activity!!.resources.getString(R.string.fabricante) + "\n")
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                append(product.manufacturerName)
                fabricante.text = this
            }
        }

        if (product.originDenomination.isNullOrBlank() && product.manufacturerName.isNullOrBlank()) {
            requireView().findViewById<LinearLayout>(R.id.informacionAdicionalExpand).visibility =
                View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.informacionAdicionalExpand).visibility =
                View.VISIBLE
        }
    }

    fun cargarVistaFichaTecnica() {
        if (product.dataSheet.isNullOrBlank()) {
            requireView().findViewById<TextView>(R.id.fichaProducto).visibility = View.GONE
        } else {
            val fichaProducto = requireView().findViewById<TextView>(R.id.fichaProducto)
            fichaProducto.visibility = View.VISIBLE
            fichaProducto.setPaintFlags(fichaProducto.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
            fichaProducto.safeClick {
                val action =
                    ProductDetailFragmentDirections.actionProductDetailFragmentToProductPdfEmbedActivity(
                        product
                    )
                view?.findNavController()?.navigate(action)
            }
        }

        if (product.dataSheet.isNullOrBlank()) {
            requireView().findViewById<LinearLayout>(R.id.fichaTecnicaExpand).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.fichaTecnicaExpand).visibility =
                View.VISIBLE
        }
    }

    private fun bindUi() {

        setHasOptionsMenu(true)
        allergensAdapter = AllergensAdapter()
        requireView().findViewById<RecyclerView>(R.id.allergenList).adapter = allergensAdapter
        requireView().findViewById<RecyclerView>(R.id.allergenList).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        loadProductDetail()

        requireView().findViewById<MaterialButton>(R.id.decreaseButton).safeClick {
            viewModel.decrementProduct(product.literal, product.minUnits)
        }

        requireView().findViewById<MaterialButton>(R.id.increaseButton).safeClick {
            viewModel.incrementProduct(product.literal, product.minUnits)
        }

        viewModel.state.observe(viewLifecycleOwner) {
            when (it) {
                is ShoppingCartViewModel.UIProducts.ProductDetail -> {
                    showLoading(false)
                    product = it.productUI
                    loadProductDetail()
                }
                is ShoppingCartViewModel.UIProducts.CartDetailedProducts -> {
                    val liteproduct =
                        it.cart.products?.firstOrNull {
                            it.id == product.literal
                        }
                    requireView().findViewById<TextView>(R.id.quantity).text =
                        liteproduct?.quantity?.toString() ?: "0"
                    if (liteproduct != null) {
                        loadWeightInfo(
                            ProductUi(
                                literal = product.literal,
                                name = product.name,
                                description = product.description,
                                ean = product.ean,
                                totalPrice = product.totalPrice,
                                offerPrice = product.offerPrice,
                                inOffer = product.inOffer,
                                activated = product.activated,
                                offerText = product.offerText,
                                quantity = liteproduct.quantity,
                                byWeight = product.byWeight,
                                minUnits = product.minUnits,
                                weightPerUnit = product.weightPerUnit,
                                totalWeight = liteproduct.totalWeight,
                                offerCode = product.offerCode,
                                image = product.image,
                                comment = liteproduct.comment,
                                allergens = product.allergens,
                                nutrients = product.nutrients,
                                ingredients = product.ingredients,
                                dataSheet = product.dataSheet,
                                dangerousnessList = product.dangerousnessList,
                                contents = product.contents,
                                originDenomination = product.originDenomination,
                                storage = product.storage,
                                howToUse = product.howToUse,
                                refIntake = product.refIntake,
                                warning = product.warning,
                                salesPitch = product.salesPitch,
                                healthClaim = product.healthClaim,
                                nutritional = product.nutritional,
                                suppleInfo = product.suppleInfo,
                                lofFat = product.lofFat,
                                lofSalt = product.lofSalt,
                                sugarFree = product.sugarFree,
                                glutenFree = product.glutenFree,
                                lactoseFree = product.lactoseFree,
                                unitMeasure = product.unitMeasure,
                                legalText = product.legalText,
                                netWeight = product.netWeight,
                                umcPeso = product.umcPeso,
                                alcoholPercentatge = product.alcoholPercentatge,
                                brand = product.brand,
                                skuCode = product.skuCode,
                                manufacturerName = product.manufacturerName
                            )
                        )
                    } else {
                        loadWeightInfo(
                            ProductUi(
                                literal = product.literal,
                                name = product.name,
                                description = product.description,
                                ean = product.ean,
                                totalPrice = product.totalPrice,
                                offerPrice = product.offerPrice,
                                inOffer = product.inOffer,
                                activated = product.activated,
                                offerText = product.offerText,
                                quantity = 0,
                                byWeight = product.byWeight,
                                minUnits = product.minUnits,
                                weightPerUnit = product.weightPerUnit,
                                totalWeight = 0.0,
                                offerCode = product.offerCode,
                                image = product.image,
                                comment = "",
                                allergens = product.allergens,
                                nutrients = product.nutrients,
                                ingredients = product.ingredients,
                                dataSheet = product.dataSheet,
                                dangerousnessList = product.dangerousnessList,
                                contents = product.contents,
                                originDenomination = product.originDenomination,
                                storage = product.storage,
                                howToUse = product.howToUse,
                                refIntake = product.refIntake,
                                warning = product.warning,
                                salesPitch = product.salesPitch,
                                healthClaim = product.healthClaim,
                                nutritional = product.nutritional,
                                suppleInfo = product.suppleInfo,
                                lofFat = product.lofFat,
                                lofSalt = product.lofSalt,
                                sugarFree = product.sugarFree,
                                glutenFree = product.glutenFree,
                                lactoseFree = product.lactoseFree,
                                unitMeasure = product.unitMeasure,
                                legalText = product.legalText,
                                netWeight = product.netWeight,
                                umcPeso = product.umcPeso,
                                alcoholPercentatge = product.alcoholPercentatge,
                                brand = product.brand,
                                skuCode = product.skuCode,
                                manufacturerName = product.manufacturerName
                            )
                        )
                    }
                    updateCartBadge(it.cart)

                    if (it.cart.cartNumber == -1L) {
                        setTitle(getString(R.string.nuevo_pedido))
                    } else {
                        setTitle(
                                "${getString(R.string.pedido).capitalize()}: ${it.cart.cartNumber}")
                    }
                    setTotalSubtitle(
                        getString(
                            R.string.price_and_currency,
                            it.cart.price.toDoubleDigitString(),
                            getCurrency()
                        )
                    )
                }

                is ShoppingCartViewModel.UIProducts.Error -> {
                    showLoading(false)
                }

                is ShoppingCartViewModel.UIProducts.NeedRemoveProduct -> {
                    displayDialogRemove(it.id, it.desc)
                }
                else -> {}
            }
        }

        showLoading(true)

        viewModel.onGetProductDetail(
            product.literal,
            viewModel.center?.literalCenter ?: viewModel.cart.literalCenter,
            viewModel.center?.literalCompany ?: viewModel.cart.literalCompany
        )

        requireView().findViewById<TextView>(R.id.informationProduct).setPaintFlags(requireView().findViewById<TextView>(R.id.informationProduct).getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
        requireView().findViewById<TextView>(R.id.informationProduct).safeClick {
            val builder = AlertDialog.Builder(
                requireContext()
            )
            val webview = WebView(requireContext())
            var baseUrlStr =
                "https://api.shop.example:8443/omnichannel/2.3/public/center/files?fileName=product_warning_\$\$.html"
            if (requireContext().packageName == "com.calladex.kirby.qa") {
                baseUrlStr = "https://qa.shop.example/omnichannel/kirby/2.3/public/center/files?fileName=product_warning_\$\$.html"
            }
            webview.loadUrl(baseUrlStr.replace("\$\$", languageManager.getLocale()))
            builder.setView(webview)
            builder.show()
        }
    }

    private fun displayDialogRemove(id: String, desc: String) {
        RemoveDIalog.removeProduct(
            requireContext(), id, desc
        ) {
            viewModel.removeProduct(id)
        }
    }

    private fun updateCartBadge(products: Cart?) {
        counterItems = 0
        products?.products?.forEach {
            counterItems++
        }
        this.activity?.invalidateOptionsMenu()
    }

    private fun updateMenu() {
        mymenu?.apply {
            (0 until size()).forEach {
                val item = getItem(it)
                item.isEnabled = true
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.cart_menu, menu)
        mymenu = menu
        updateMenu()
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_cart -> {
                view?.findNavController()?.navigate(R.id.action_productDetailFragment_to_shoppingCartFragment)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        prepareCartBadge(requireContext(), menu)
        super.onPrepareOptionsMenu(menu)
    }

    private fun prepareCartBadge(context: Context, menu: Menu) {
        val item = menu.findItem(R.id.action_cart)
        val icon = item.icon as LayerDrawable
        val drawable = icon.findDrawableByLayerId(R.id.badge)
        val badge: BadgeDrawable
        if (drawable is BadgeDrawable) {
            badge = drawable
        } else {
            badge = BadgeDrawable(context)
        }
        icon.mutate()
        icon.setDrawableByLayerId(R.id.badge, badge)
        item.setIcon(icon)
        badge.setCount(counterItems)
    }

    override fun onResume() {
        super.onResume()
        showUp()
        showToolbar()
    }

    private fun loadWeightInfo(product: ProductUi) {
        if (product.quantity > 0) {
            requireView().findViewById<TextView>(R.id.subtotalPrecioText).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.priceSubtotal).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.priceSubtotal).text = context?.getString(
                R.string.price_and_currency,
                product.calculatePrice().toFloat().toDoubleDigitString(),
                getCurrency()
            )
        } else {
            requireView().findViewById<TextView>(R.id.subtotalPrecioText).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.priceSubtotal).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.priceSubtotal).text = ""
        }

        requireView().findViewById<TextView>(R.id.byWeightText).visibility =
            if (product.byWeight) View.VISIBLE else View.GONE
        requireView().findViewById<MaterialButton>(R.id.addCommentButton).visibility =
            if (product.byWeight) View.VISIBLE else View.GONE
        requireView().findViewById<MaterialButton>(R.id.addCommentButton).text =
            context?.getString(R.string.a_adir_comentario)
        requireView().findViewById<TextInputLayout>(R.id.commentByWeightInputLayout).visibility =
            View.GONE
        requireView().findViewById<TextInputLayout>(R.id.commentByWeightInputLayout).isEnabled =
            false

        if (product.byWeight) {
            val productByWeightInfo = buildSpannedString {
                appendln("${context?.getString(R.string.tota_weight)}: ${product.totalWeight.toFloat().toDoubleDigitString()}kg")
                appendln("${context?.getString(R.string.peso_aproximado)}: ${product.weightPerUnit.toDoubleDigitString()}kg")
                appendln("${context?.getString(R.string.unidades_m_nimas)}: ${product.minUnits}")
            }

            requireView().findViewById<TextView>(R.id.byWeightText).text = productByWeightInfo
            val commentInputText = product.comment
            val hasComment = !commentInputText.isNullOrBlank()
            requireView().findViewById<TextInputLayout>(R.id.commentByWeightInputLayout).editText?.setText(
                product.comment
            )

            if (hasComment) {
                requireView().findViewById<MaterialButton>(R.id.addCommentButton).text =
                    context?.getString(R.string.editar_comentari)
                requireView().findViewById<TextInputLayout>(R.id.commentByWeightInputLayout).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<MaterialButton>(R.id.addCommentButton).text =
                    context?.getString(R.string.a_adir_comentario)
                requireView().findViewById<TextInputLayout>(R.id.commentByWeightInputLayout).visibility =
                    View.GONE
            }

            requireView().findViewById<TextInputLayout>(R.id.commentByWeightInputLayout)
                .setOnClickListener {
                    showAddCommentAlert(product)
                }

            requireView().findViewById<MaterialButton>(R.id.addCommentButton)
                .setOnClickListener {
                    showAddCommentAlert(product)
                }
        }
    }

    private fun showAddCommentAlert(product: ProductUi) {
        AlertDialog.Builder(requireContext())
            .setCancelable(false).apply {
                val view =
                    LayoutInflater.from(context).inflate(R.layout.comments_layout, null)
                setView(view)
                val commentsInputLayout =
                    view.findViewById<TextInputLayout>(R.id.commentByWeightInputLayout)
                commentsInputLayout.editText?.setText(product.comment)
                setPositiveButton(
                    android.R.string.yes
                ) { dialog, _ ->
                    val comments = product.literal
                    viewModel.onSetComment(
                        comments,
                        commentsInputLayout.editText?.text.toString()
                    )
                    view.hideKeyboard()
                }
                setNegativeButton(
                    android.R.string.no
                ) { dialog, _ ->
                    view.hideKeyboard()
                }
                setNeutralButton(R.string.eliminar) { _, _ ->
                    viewModel.onSetComment(product.literal, "")
                    view.hideKeyboard()
                }
                var drawable = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_delete_white_24dp
                )
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (drawable != null) {
                        drawable.setTint(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.red
                            )
                        )
                    }
                }
                setNeutralButtonIcon(drawable)
                setTitle(R.string.observaciones)
                (create().apply {
                    setOnShowListener {
                        commentsInputLayout.editText?.selectAll()
                        commentsInputLayout.editText?.requestFocus()
                        val inputMethodManager = ContextCompat.getSystemService(
                            requireContext(),
                            InputMethodManager::class.java
                        )
                        inputMethodManager?.toggleSoftInput(
                            InputMethodManager.SHOW_FORCED,
                            0
                        )
                    }
                }).show()
                commentsInputLayout.editText?.requestFocus()
            }
    }
}
