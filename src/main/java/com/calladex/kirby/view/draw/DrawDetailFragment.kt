/*
 * Shows one draw's details and lets the user enter it. The draw first comes from the hosting
 * DrawDetailActivity in onCreateView, and bindUi then fills the views from it. After that, each
 * DrawViewModel state is handled in one observer: it toggles the loading indicator, rebinds on a
 * freshly loaded draw, flags the legal checkbox, or opens a result or error dialog. The
 * participate button sends the draw and the checkbox state to the view model, and the outcome
 * returns only through that observed state.
 */
package com.calladex.kirby.view.draw

import android.app.AlertDialog
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment

import com.calladex.kirby.R
import com.google.android.material.button.MaterialButton
import com.torvevel.common.view.util.CodeErrorAlertDialog
import com.torvevel.common.view.util.ToolbarActivity
import com.torvevel.common.view.util.loadFitCenterImage
import com.torvevel.common.view.util.setCenterTitle
import com.torvevel.common.view.util.showLoading
import com.torvevel.common.view.util.showUp
import com.torvevel.common.view.util.toSimpleFormatString

import org.koin.androidx.viewmodel.ext.android.viewModel

class DrawDetailFragment : Fragment() {

    /**
     * Koin's viewModel delegate scopes the instance to this fragment, so states survive
     * configuration changes while the fragment lives.
     */
    private val viewModel: DrawViewModel by viewModel<DrawViewModel>()

    /**
     * Set in onCreateView and replaced on every DrawLoaded state; reading it before onCreateView
     * throws UninitializedPropertyAccessException.
     */
    lateinit var draw: DrawUi

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val activity = requireActivity()
        // The draw can only come from DrawDetailActivity, so any other host fails here instead of
        // later on an unset property.
        if (activity !is DrawDetailActivity) {
            throw Exception("This fragment needs to be hold by an Activity type DrawDetailActivity")
        }
        draw = activity.draw
        return inflater.inflate(R.layout.draw_detail_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding runs before observing so the activity's draw shows at once; it needs
        // requireView(), so it cannot run in onCreateView.
        bindUi()

        // Tied to viewLifecycleOwner so no view lookups happen after the view is destroyed; every
        // branch except Loading hides the indicator first.
        viewModel.state.observe(viewLifecycleOwner) { draws ->
            if (draws is DrawViewModel.UIDraws.Loading) {
                showLoading(true)
            } else if (draws is DrawViewModel.UIDraws.DrawLoaded) {
                showLoading(false)
                // Rebinding re-applies the expiry check, counts, texts and legal visibility for
                // the new draw; click listeners read the property when tapped, so they use it too.
                this.draw = (draws as DrawViewModel.UIDraws.DrawLoaded).draw
                bindUi()
            } else if (draws is DrawViewModel.UIDraws.NotParticipations) {
                showLoading(false)
                displayPopuopNoParticipations(draws)
            } else if (draws is DrawViewModel.UIDraws.LegalBaseNotChecked) {
                showLoading(false)
                // The error stays on the checkbox until the next participate tap clears it.
                requireView().findViewById<CheckBox>(R.id.legalCheck)
                    .error = getString(R.string.legalbase_must_be_checked)
            } else if (draws is DrawViewModel.UIDraws.Error) {
                showLoading(false)
                displayError(draws)
            } else if (draws is DrawViewModel.UIDraws.ParticipationDone) {
                showLoading(false)
                displayPopuop(draws)
            }
        }
    }

    /**
     * Reuses the participation layout with the title and cheers image hidden and the bingo image
     * shown, carrying only the state's message.
     */
    private fun displayPopuopNoParticipations(draw: DrawViewModel.UIDraws.NotParticipations) {
        val view =
            LayoutInflater.from(requireContext()).inflate(R.layout.draw_participated_layout, null)
        val titleView = view.findViewById<TextView>(R.id.title)
        titleView.visibility = View.GONE
        val cheersImage = view.findViewById<ImageView>(R.id.cheersImage)
        val bingoImage = view.findViewById<ImageView>(R.id.bingoImage)
        cheersImage.visibility = View.GONE
        bingoImage.visibility = View.VISIBLE
        val message = view.findViewById<TextView>(R.id.awardText)
        message.text = draw.message
        val bClose = view.findViewById<MaterialButton>(R.id.buttonClose)
        // The builder has no buttons of its own, so the layout's close button is the only way to
        // dismiss besides touching outside or pressing back.
        val dialog = AlertDialog.Builder(requireContext()).setView(view).create()
        bClose.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun displayPopuop(draw: DrawViewModel.UIDraws.ParticipationDone) {
        val view =
            LayoutInflater.from(requireContext()).inflate(R.layout.draw_participated_layout, null)
        val titleView = view.findViewById<TextView>(R.id.title)
        // isAwarded is compared against true and false separately, so null gets the premio title
        // but the bingo image and no animation.
        titleView.text =
            getString(if (draw.isAwarded == false) R.string.oh_lastima else R.string.premio)
        val cheersImage = view.findViewById<ImageView>(R.id.cheersImage)
        val bingoImage = view.findViewById<ImageView>(R.id.bingoImage)
        cheersImage.visibility = if (draw.isAwarded == true) View.VISIBLE else View.GONE
        bingoImage.visibility = if (draw.isAwarded == true) View.GONE else View.VISIBLE
        val message = view.findViewById<TextView>(R.id.awardText)
        message.text = draw.message
        val bClose = view.findViewById<MaterialButton>(R.id.buttonClose)
        val dialog = AlertDialog.Builder(requireContext()).setView(view).create()
        bClose.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
        // Only an awarded result bounces the cheers image, which is the only image visible in that
        // case.
        if (draw.isAwarded == true) {
            val myAnim =
                AnimationUtils.loadAnimation(requireContext(), com.calladex.kirby.R.anim.bounce)

            // Use bounce interpolator with amplitude 0.1 and frequency 20
            val interpolator = MyBounceInterpolator(0.1, 20.0)
            myAnim.interpolator = interpolator

            cheersImage.startAnimation(myAnim)
        }
    }

    private fun bindUi() {
        val dateView = requireView().findViewById<TextView>(R.id.expirationDateText)
        // With a null endDate the span stays empty and the date text is cleared.
        val span = SpannableStringBuilder()
        draw.endDate?.let {
            span.append(it.toSimpleFormatString())
        }
        dateView.text = SpannedString(span)
        val participateButton = requireView().findViewById<MaterialButton>(R.id.participateButton)
        participateButton.setOnClickListener {
            // Clears the error from an earlier LegalBaseNotChecked before sending a new request,
            // so a stale message cannot stay after the box is ticked.
            requireView().findViewById<CheckBox>(R.id.legalCheck).error = null
            viewModel.onParticipate(
                draw.literalDraw,
                requireView().findViewById<CheckBox>(R.id.legalCheck).isChecked
            )
        }
        // The button is disabled for expired draws; because this reruns on DrawLoaded, it follows
        // the latest draw.
        requireView().findViewById<MaterialButton>(R.id.participateButton).isEnabled =
            !draw.isExpired()
        // With a null image nothing is loaded, so the view keeps whatever it showed before.
        draw.image?.let {
            val imageView = requireView().findViewById<ImageView>(R.id.imageView)
            imageView.loadFitCenterImage(it)
        }
        requireView().findViewById<TextView>(R.id.description).text =
            HtmlCompat.fromHtml(draw.shortDescription, HtmlCompat.FROM_HTML_MODE_LEGACY)
        requireView().findViewById<TextView>(R.id.participants).text =
            draw.numParticipations.toString()

        requireView().findViewById<TextView>(R.id.longdescription).text =
            HtmlCompat.fromHtml(draw.description, HtmlCompat.FROM_HTML_MODE_LEGACY)
        // The dialog is built anew on each tap from the current draw.legalText; the OK button only
        // closes it.
        requireView().findViewById<MaterialButton>(R.id.openLegal)
            .setOnClickListener {
                val dB = AlertDialog.Builder(requireContext())
                val legalView = LayoutInflater.from(
                    requireContext()
                ).inflate(R.layout.legal_layout, null)
                legalView.findViewById<TextView>(R.id.legalText).text =
                    HtmlCompat.fromHtml(draw.legalText, HtmlCompat.FROM_HTML_MODE_LEGACY)
                dB.setView(legalView)
                dB.setPositiveButton(android.R.string.ok) { _, _ ->
                }
                dB.create().show()
            }

        // The button and the checkbox share one rule: both are hidden when legalText is null or
        // blank, so " " gives GONE.
        requireView().findViewById<MaterialButton>(R.id.openLegal).visibility =
            if (draw.legalText != null && !draw.legalText.isNullOrBlank()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        requireView().findViewById<CheckBox>(R.id.legalCheck).visibility =
            if (draw.legalText != null && !draw.legalText.isNullOrBlank()) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    /**
     * getDialog may return null, in which case no dialog appears.
     */
    private fun displayError(draws: DrawViewModel.UIDraws.Error) {
        CodeErrorAlertDialog.getDialog(
            requireContext(),
            draws.type,
            draws.e
        )?.show()
    }

    /**
     * Runs on every resume so the centred title is restored after returning; the as? cast makes
     * other hosts skip the titling.
     */
    override fun onResume() {
        super.onResume()
        showUp()
        (activity as? ToolbarActivity)?.setCenterTitle(getString(com.calladex.kirby.R.string.sorteig))
        (activity as? ToolbarActivity)?.setTitle("")
    }
}
