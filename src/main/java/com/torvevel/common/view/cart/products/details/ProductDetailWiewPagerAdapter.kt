/*
 * Builds a ViewPager with up to three pages of product information: details, nutrients and
 * additional info. init() decides which pages exist by checking whether any of the fields for each
 * page hold content, and stores their tags in paginas in that fixed order; getCount and
 * instantiateItem read that list, so init has to run before the pager asks for pages.
 * instantiateItem inflates the layout matching the tag at the requested position and fills it
 * through the matching cargar method, which shows or hides each TextView and builds bold-headed
 * styled text. The inflated root view serves as the page key, which isViewFromObject and
 * destroyItem both cast to NestedScrollView.
 */
package com.torvevel.common.view.cart.products.details

import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.torvevel.common.R
import com.torvevel.common.view.util.safeClick

/**
 * Pager adapter over a single product; the activity supplies resources, a context for layout
 * managers and the RecyclerView adapter.
 */
class ProductDetailWiewPagerAdapter(val product: ProductUi, val activity: Activity):
    PagerAdapter() {

    /**
     * Fetched again on every instantiateItem call, so it holds the inflater from the most recent
     * page.
     */
    private var layoutInflater: LayoutInflater? = null
    /**
     * Page tags in display order, filled only by init; until init runs it is empty, so the pager
     * shows no pages.
     */
    private val paginas: MutableList<String> = mutableListOf()

    /**
     * Page tags compared with == in instantiateItem to pick which layout to inflate.
     */
    private val VISTA_DETALLES = "VISTA_DETALLES"
    private val VISTA_NUTRIENTES = "VISTA_NUTRIENTES"
    private val VISTA_INFO_ADICIONAL = "VISTA_INFO_ADICIONAL"

    /**
     * Each page is added only when at least one of its fields is non-null and non-blank, or its
     * list is non-empty. For example, a product with only nutrients yields paginas =
     * [VISTA_NUTRIENTES], a count of 1, and position 0 shows the nutrients page.
     */
    fun init() {
        // VISTA_DETALLES
        val textoLegal = product.legalText
        val ingredientes = product.ingredients
        val conservacion = product.storage
        val pesoEscurrido = product.netWeight
        val tipo = product.warning
        val alcohol  = product.alcoholPercentatge
        val peligrosidad = product.dangerousnessList

        // These are the same seven fields cargarVistaDetalles checks, so the details page is added
        // only when it has at least one visible entry.
        val vistaDetallesVacia = textoLegal.isNullOrBlank() &&
                ingredientes.isNullOrBlank() &&
                conservacion.isNullOrBlank() &&
                pesoEscurrido.isNullOrBlank() &&
                tipo.isNullOrBlank() &&
                alcohol.isNullOrBlank() &&
                (peligrosidad.isNullOrEmpty())
        if(!vistaDetallesVacia) {
            paginas.add(VISTA_DETALLES)
        }

        // VISTA_NUTRIENTES
        val racion = product.refIntake
        val nutrientes = product.nutrients

        // Mirrors the two checks in cargarVistaNutrientes.
        val vistaNutrientesVacia = (nutrientes.isNullOrEmpty()) && racion.isNullOrBlank()
        if(!vistaNutrientesVacia) {
            paginas.add(VISTA_NUTRIENTES)
        }

        // VISTA_INFO_ADICIONAL
        val origen = product.originDenomination
        val fabricante = product.manufacturerName
        val fichaProducto = product.dataSheet

        // True when origin, manufacturer and data sheet are all blank, so the info page is skipped
        // exactly when cargarVistaInfoAdicional would hide all three views.
        val vistaInfoAdicional = origen.isNullOrBlank() &&
                fabricante.isNullOrBlank() &&
                fichaProducto.isNullOrBlank()
        if(!vistaInfoAdicional) {
            paginas.add(VISTA_INFO_ADICIONAL)
        }
    }

    override fun getCount(): Int {
        return paginas.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Compares identity with the page key returned by instantiateItem; the cast assumes every
        // inflated layout has a NestedScrollView root.
        return view == obj as NestedScrollView
    }

    /**
     * Returns the inflated view itself as the page key, after adding it to the pager container as
     * PagerAdapter requires.
     */
    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val context = activity.applicationContext
        layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        var view: View

        // Any tag other than nutrients or info, including VISTA_DETALLES, falls through to the
        // details layout.
        if(paginas[position] == VISTA_NUTRIENTES) {
            // attachToRoot is false so the view can be added explicitly below and returned as the
            // key.
            view = layoutInflater!!.inflate(R.layout.product_detail_nutrientes, collection, false)
            cargarVistaNutrientes(view)
        } else if(paginas[position] == VISTA_INFO_ADICIONAL) {
            view = layoutInflater!!.inflate(R.layout.product_detail_info_adicional, collection, false)
            cargarVistaInfoAdicional(view)
        } else {
            view = layoutInflater!!.inflate(R.layout.product_detail_detalles, collection, false)
            cargarVistaDetalles(view)
        }

        collection.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The cast requires the key to be the NestedScrollView root produced by instantiateItem.
        container.removeView(obj as NestedScrollView)
    }

    /**
     * Fills the details page field by field: a non-blank value makes its view visible with a bold
     * header line followed by the plain value, and a blank or null value hides the view and clears
     * its text.
     */
    fun cargarVistaDetalles(view: View) {
        val textviewLegal: TextView = view.findViewById(R.id.textoLegal)
        val textviewIngredientes: TextView = view.findViewById(R.id.ingredientes)
        val textviewConservacion: TextView = view.findViewById(R.id.conservacion)
        val textviewPesoEscurrido: TextView = view.findViewById(R.id.pesoEscurrido)
        val textviewAlcohol: TextView = view.findViewById(R.id.alcohol)
        val textviewTipo: TextView = view.findViewById(R.id.tipo)
        val textviewDangerousness: TextView = view.findViewById(R.id.dangerousnessTite)
        val recyclerView: RecyclerView = view.findViewById(R.id.dangerousnessList)

        // Set before the branch so the RecyclerView has a layout manager even when the hazard list
        // is empty.
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

        // Cargamos el texto legal
        val textoLegal = product.legalText
        if(!textoLegal.isNullOrBlank()) {
            textviewLegal.visibility = View.VISIBLE
            // The bold span covers only the header and its newline. With "Texto legal\n", end is
            // 12, so characters 0 to 11 are bold. SPAN_EXCLUSIVE_EXCLUSIVE keeps the value
            // appended afterwards from inheriting the bold style.
            val spannableString = SpannableStringBuilder()
            spannableString.append("Texto legal\n")
            val start = 0
            var end = spannableString.length
            spannableString.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.append(product.legalText)
            textviewLegal.text = spannableString
        } else {
            textviewLegal.visibility = View.GONE
            textviewLegal.text = ""
        }

        // Cargamos los ingredientes
        val ingredientes = product.ingredients
        if(!ingredientes.isNullOrBlank()) {
            textviewIngredientes.visibility = View.VISIBLE
            val spannableString = SpannableStringBuilder()
            spannableString.append(activity.resources.getString(R.string.lista_ingredientes) + "\n")
            val start = 0
            var end = spannableString.length
            spannableString.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.append(product.ingredients)
            textviewIngredientes.text = spannableString
        } else {
            textviewIngredientes.visibility = View.GONE
            textviewIngredientes.text = ""
        }

        // Cargamos la conservación
        val conservacion = product.storage
        if(!conservacion.isNullOrBlank()) {
            textviewConservacion.visibility = View.VISIBLE
            val spannableString = SpannableStringBuilder()
            spannableString.append(activity.resources.getString(R.string.conservacion) + "\n")
            val start = 0
            var end = spannableString.length
            spannableString.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.append(product.storage)
            textviewConservacion.text = spannableString
        } else {
            textviewConservacion.visibility = View.GONE
            textviewConservacion.text = ""
        }

        // Cargamos el peso escurrido
        val pesoEscurrido = product.netWeight
        if(!pesoEscurrido.isNullOrBlank()) {
            textviewPesoEscurrido.visibility = View.VISIBLE
            val spannableString = SpannableStringBuilder()
            spannableString.append(activity.resources.getString(R.string.peso_escurrido) + "\n")
            val start = 0
            var end = spannableString.length
            spannableString.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.append(product.netWeight)
            textviewPesoEscurrido.text = spannableString
        } else {
            textviewPesoEscurrido.visibility = View.GONE
            textviewPesoEscurrido.text = ""
        }

        // Cargamos el % de alcohol
        val alcohol = product.alcoholPercentatge
        if(!alcohol.isNullOrBlank()) {
            textviewAlcohol.visibility = View.VISIBLE
            val spannableString = SpannableStringBuilder()
            spannableString.append(activity.resources.getString(R.string.porcentaje_alcohol) + "\n")
            val start = 0
            var end = spannableString.length
            spannableString.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The percent sign is added here, so a value of "13.5" shows as "13.5%".
            spannableString.append(product.alcoholPercentatge + '%')
            textviewAlcohol.text = spannableString
        } else {
            textviewAlcohol.visibility = View.GONE
            textviewAlcohol.text = ""
        }

        // Cargamos el tipo
        val tipo = product.warning
        if(!tipo.isNullOrBlank()) {
            textviewTipo.visibility = View.VISIBLE
            val spannableString = SpannableStringBuilder()
            spannableString.append(activity.resources.getString(R.string.tipo) + "\n")
            val start = 0
            var end = spannableString.length
            spannableString.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.append(product.warning)
            textviewTipo.text = spannableString
        } else {
            textviewTipo.visibility = View.GONE
            textviewTipo.text = ""
        }

        // Cargamos los indicadores de peligro
        val listaPeligrosidad = product.dangerousnessList
        if(!listaPeligrosidad.isNullOrEmpty()) {
            textviewDangerousness.visibility = View.VISIBLE
            recyclerView.visibility = View.VISIBLE

            val spannableString = SpannableStringBuilder()
            spannableString.append(activity.resources.getString(R.string.indicadores_peligro) + "\n")
            val start = 0
            var end = spannableString.length
            spannableString.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Every hazard entry is listed in the text, one "code description" line each,
            // including repeated codes and entries without an image.
            for (peligro in product.dangerousnessList ?: emptyList()) {
                spannableString.append("${peligro.code} ${peligro.fullDescription}\n")
            }
            textviewDangerousness.text = spannableString

            // Nos quedamos con los valores UNICOS
            val listaPeligrosidadSinRepetir = mutableListOf<DangerousnessUI>()
            val mapPeligrosidad = HashMap<String, DangerousnessUI>()
            for (peligro in product.dangerousnessList ?: emptyList()) {
                if(!mapPeligrosidad.containsKey(peligro.code) && peligro.imageURL !="" && peligro.imageURL != null) {
                    mapPeligrosidad[peligro.code] = peligro
                    listaPeligrosidadSinRepetir.add(peligro)
                }
            }

            val adapter = DangerousnessAdapter()
            // The adapter gets the activity before being attached and before its data is set.
            adapter.activity = (activity)
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

            adapter.data = (listaPeligrosidadSinRepetir)
            // Redraws the list after the filtered entries have been assigned.
            adapter.notifyDataSetChanged()
        } else {
            textviewDangerousness.visibility = View.GONE
            recyclerView.visibility = View.GONE

            textviewDangerousness.text = ""
            // Detaching the adapter leaves the hidden list with no items from a previous product.
            recyclerView.adapter = null
        }
    }

    /**
     * Fills the nutrients page. The reference intake text is shown as is, with no header.
     * Nutrients are grouped by rationDescription, and each group gets a bold, underlined heading
     * followed by its described nutrients.
     */
    fun cargarVistaNutrientes(view: View) {
        val textviewRacion: TextView = view.findViewById(R.id.ingesta)
        val textviewNutrientes: TextView = view.findViewById(R.id.nutrientes)

        // Cargamos la ración
        val racion = product.refIntake
        if(!racion.isNullOrBlank()) {
            textviewRacion.visibility = View.VISIBLE
            val spannableString = SpannableStringBuilder()
            spannableString.append(product.refIntake)
            textviewRacion.text = spannableString
        } else {
            textviewRacion.visibility = View.GONE
            textviewRacion.text = ""
        }

        // Cargamos los nutrientes
        val listaNutrientes = product.nutrients
        if(!listaNutrientes.isNullOrEmpty()) {
            textviewNutrientes.visibility = View.VISIBLE

            var firstDescripcionRacion = true
            // The HashMap groups nutrients by rationDescription while keeping input order within
            // each group, but it iterates groups in hash order, not in the order they first
            // appear.
            val mapNutrientes = HashMap<String, MutableList<NutrientUi>>()
            val spannableString = SpannableStringBuilder()
            for (nutriente in listaNutrientes) {
                var listadoAux: MutableList<NutrientUi> = mutableListOf()
                if(mapNutrientes.containsKey(nutriente.rationDescription)) {
                    listadoAux = mapNutrientes[nutriente.rationDescription]!!
                }
                listadoAux.add(nutriente)
                mapNutrientes[nutriente.rationDescription] = listadoAux!!
            }

            // Each key maps to a list with at least one entry, so nutrientes[0] below always
            // exists.
            for (descripcionRacion in mapNutrientes.keys){
                val nutrientes = mapNutrientes[descripcionRacion]!!

                // A group with an empty description gets a heading with only the ration amount. It
                // does not change firstDescripcionRacion, so the next described group is still
                // treated as the first.
                if(descripcionRacion != "") {
                    // Adds an extra line break before every described heading after the first.
                    if(!firstDescripcionRacion) {
                        spannableString.append("\n")
                    }

                    val start = spannableString.length
                    val nutriente = nutrientes[0]
                    // The heading is taken from the first nutrient in the group; ration value and
                    // unit are joined with no space between them.
                    spannableString.append("${activity.resources.getString(R.string.cantidad_racion)}: ${nutriente.rationValue}${nutriente.rationUnit} - ${activity.resources.getString(R.string.descripcion_racion)}: ${nutriente.rationDescription}")
                    spannableString.setSpan(StyleSpan(Typeface.BOLD), start, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableString.setSpan(UnderlineSpan(), start, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableString.append("\n")

                    firstDescripcionRacion = false
                } else {
                    val start = spannableString.length
                    val nutriente = nutrientes[0]
                    spannableString.append("${activity.resources.getString(R.string.cantidad_racion)}: ${nutriente.rationValue}${nutriente.rationUnit}")
                    spannableString.setSpan(StyleSpan(Typeface.BOLD), start, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableString.setSpan(UnderlineSpan(), start, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableString.append("\n")
                }

                for(nutriente in nutrientes) {
                    // Nutrients with a blank description are left out of the text, though they
                    // still shape the grouping and can supply the group heading.
                    if(!nutriente.description.isNullOrBlank()) {
                        val start = spannableString.length
                        spannableString.append("${nutriente.description} (${nutriente.code})")
                        // The literal is a Long above Int.MAX_VALUE, so toInt() turns it into the
                        // signed Int ARGB value that ForegroundColorSpan takes.
                        spannableString.setSpan(ForegroundColorSpan(0xFFCC5500.toInt()), start, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannableString.setSpan(StyleSpan(Typeface.BOLD), start, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannableString.append("\n")
                        // Precision, value and unit are joined with single spaces; a null field
                        // appears as the text "null".
                        spannableString.append("${nutriente.precision} ${nutriente.value} ${nutriente.unit}")
                        if(!nutriente.intakePercentage.isNullOrBlank()) {
                            // trimIndent drops the raw string's first and last blank lines and its
                            // indentation, leaving "\n" plus the percentage line. An
                            // intakePercentage of "12" appends a new line reading "12% IR".
                            spannableString.append("""

                            ${nutriente.intakePercentage}% IR
                            """.trimIndent())
                        }
                        // A blank line separates consecutive nutrients.
                        spannableString.append("\n\n")
                    }
                }
            }

            textviewNutrientes.text = spannableString
        } else {
            textviewNutrientes.visibility = View.GONE
            textviewNutrientes.text = ""
        }
    }

    /**
     * Fills the additional-info page. Origin and manufacturer follow the same header-and-value
     * pattern as the details page, while the data sheet is shown as an underlined, clickable label
     * instead of text.
     */
    fun cargarVistaInfoAdicional(view: View) {
        val textviewOrigen: TextView = view.findViewById(R.id.origen)
        val textviewFabricante: TextView = view.findViewById(R.id.fabricante)
        val dataSheet: TextView = view.findViewById(R.id.fichaProducto)

        // Cargamos el origen
        val origen = product.originDenomination
        if(!origen.isNullOrBlank()) {
            textviewOrigen.visibility = View.VISIBLE
            val spannableString = SpannableStringBuilder()
            spannableString.append(activity.resources.getString(R.string.pais_origen) + "\n")
            val start = 0
            var end = spannableString.length
            spannableString.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.append(product.originDenomination)
            textviewOrigen.text = spannableString
        } else {
            textviewOrigen.visibility = View.GONE
            textviewOrigen.text = ""
        }

        // Cargamos el fabricante
        val fabricante = product.manufacturerName
        if(!fabricante.isNullOrBlank()) {
            textviewFabricante.visibility = View.VISIBLE
            val spannableString = SpannableStringBuilder()
            spannableString.append(activity.resources.getString(R.string.fabricante) + "\n")
            val start = 0
            var end = spannableString.length
            spannableString.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.append(product.manufacturerName)
            textviewFabricante.text = spannableString
        } else {
            textviewFabricante.visibility = View.GONE
            textviewFabricante.text = ""
        }

        // Cargamos la ficha del producto
        val fichaProducto = product.dataSheet
        if(!fichaProducto.isNullOrBlank()) {
            dataSheet.visibility = View.VISIBLE
            dataSheet.apply {
                // OR-ing in the underline flag keeps the TextView's existing paint flags.
                paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
                safeClick {
                    // The generated navigation direction carries the whole product to the PDF
                    // destination. findNavController locates the NavController by walking up the
                    // view hierarchy from the page view.
                    val direction = ProductDetailFragmentDirections.actionProductDetailFragmentToProductPdfEmbedActivity(
                        product
                    )
                    view.findNavController().navigate(direction)
                }
            }
        } else {
            dataSheet.visibility = View.GONE
        }
    }

    /**
     * POSITION_NONE makes every notifyDataSetChanged on the pager destroy and re-instantiate all
     * pages, not reuse existing ones.
     */
    override fun getItemPosition(o: Any): Int {
        return POSITION_NONE
    }
}
