/*
 * Shows a bottom sheet of download actions for one content item, taking the item id and a download
 * state code from the fragment arguments in onCreate. onCreateView inflates the layout and builds
 * the binding by hand, and stops with an exception if any of the three option views is absent.
 * onViewCreated then gives each option its own DownloadActionListener and hides options according
 * to the state. The binding exists only between onCreateView and onDestroyView, so nothing may
 * read binding outside that window.
 */
package app.download

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewbinding.ViewBindings
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as ConfirmDialogFragment
import com.lorlevex.news.R
import app.download.databinding.DownloadOptionsBinding

internal class DownloadOptionsDialogFragment : ConfirmDialogFragment() {

    /**
     * Stays 0 when there are no arguments or the key is absent, and state 0 hides only the cancel
     * option.
     */
    private var downloadState = 0
    @JvmField var contentId: String? = null

    private var _binding: DownloadOptionsBinding? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme).apply {
            behavior.setState(3)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With null arguments both fields keep their defaults.
        arguments?.let { args ->
            downloadState = args.getInt(ARG_DOWNLOAD_STATE)
            contentId = args.getString(ARG_CONTENT_ID)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.download_options, container, false)
        // Id reported when a required child view is missing
        var missingId = 2131361870
        // Each lookup runs only if the one before it succeeded, and missingId moves forward just
        // before each lookup, so the exception names the first view that was not found.
        val firstOption = ViewBindings.findChildViewById<TextView>(view, 2131361870)
        if (firstOption != null) {
            missingId = 2131361873
            val secondOption = ViewBindings.findChildViewById<TextView>(view, 2131361873)
            if (secondOption != null) {
                missingId = 2131361874
                val thirdOption = ViewBindings.findChildViewById<TextView>(view, 2131361874)
                if (thirdOption != null) {
                    // The root is cast to LinearLayoutCompat, so a layout with any other root type
                    // throws ClassCastException here.
                    _binding = DownloadOptionsBinding(view as LinearLayoutCompat, firstOption, secondOption, thirdOption)
                    return binding.root
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view hierarchy, and after this any read of
        // binding fails through its !!.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each listener gets this fragment and a distinct index, 0, 1 or 2, for the option it
        // serves.
        binding.deleteOption.setOnClickListener(DownloadActionListener(this, 0))
        binding.cancelOption.setOnClickListener(DownloadActionListener(this, 1))
        binding.removeOption.setOnClickListener(DownloadActionListener(this, 2))
        // The remove option is never hidden. For example, state 1 hides delete and leaves cancel
        // and remove, states 0 and 2 hide cancel, and any other value, such as 3, leaves remove
        // alone.
        when (downloadState) {
            0, 2 -> binding.cancelOption.visibility = View.GONE
            1 -> binding.deleteOption.visibility = View.GONE
            else -> {
                binding.cancelOption.visibility = View.GONE
                binding.deleteOption.visibility = View.GONE
            }
        }
    }

    /**
     * Non-null access to _binding, valid only while the view exists.
     */
    private val binding: DownloadOptionsBinding
        get() = _binding!!

    companion object {

        /**
         * Bundle keys read back in onCreate.
         */
        private const val ARG_DOWNLOAD_STATE = "ARG_DOWNLOAD_STATE"

        private const val ARG_CONTENT_ID = "ARG_CONTENT_ID"
    }
}
