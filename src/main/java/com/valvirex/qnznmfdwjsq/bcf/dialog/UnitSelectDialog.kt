/*
 * Shows a centered, nearly full-width list dialog from which the user picks one UnitItem. The
 * companion show() fills the instance fields, onViewCreated sets the title and attaches an inner
 * adapter, and a tap on a row passes that row's item to the callback and then dismisses the
 * dialog. The adapter reads units, selectedId and onUnitSelected straight from the enclosing
 * dialog, so these must be set before the view is created. Rows whose id equals selectedId are
 * drawn in the selected color with a check mark.
 */
package com.valvirex.qnznmfdwjsq.bcf.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belnevel.common.base.BaseDialogFragment
import com.valvirex.qnznmfdwjsq.bcf.R
import com.valvirex.qnznmfdwjsq.bcf.databinding.DialogUnitSelectBinding
import com.valvirex.qnznmfdwjsq.bcf.databinding.ItemUnitSelectBinding
import com.valvirex.qnznmfdwjsq.bcf.utils.UnitItem

class UnitSelectDialog : BaseDialogFragment() {

    private lateinit var binding: DialogUnitSelectBinding

    /**
     * Null until show() sets it; while it is null, a tap only dismisses the dialog.
     */
    private var onUnitSelected: ((UnitItem) -> Unit)? = null
    private var titleText: String = "选择单位"
    private var units: List<UnitItem> = emptyList()
    /**
     * Compared with each UnitItem.id in onBindViewHolder; every row whose id matches is shown as
     * selected.
     */
    private var selectedId: String = ""

    companion object {
        fun show(
            fragmentManager: FragmentManager,
            title: String = "选择单位",
            units: List<UnitItem>,
            selectedId: String = "",
            onSelected: (UnitItem) -> Unit
        ) {
            // The fields are set on the instance before show(), so they are in place when
            // onViewCreated and the adapter read them. The units and the callback can't be saved
            // in a Bundle, so the instance is kept across a configuration change.
            UnitSelectDialog().apply {
                retainInstance = true
                this.titleText = title
                this.units = units
                this.selectedId = selectedId
                this.onUnitSelected = onSelected
            }.show(fragmentManager, "UnitSelectDialog")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the dialog framework adds the returned root itself.
        binding = DialogUnitSelectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.tvDialogTitle.text = titleText

        binding.rvUnits.layoutManager = LinearLayoutManager(requireContext())
        // The adapter keeps no copy of the list; it indexes units directly on each bind.
        binding.rvUnits.adapter = UnitAdapter()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.attributes.windowAnimations = 0
            window.attributes.gravity = Gravity.CENTER
            // Converts 16dp to pixels for the current density; at density 3 this is 48 px.
            val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
            // Leaves that margin on both sides: on a 1080 px wide screen at density 3 the dialog
            // is 1080 - 96 = 984 px wide.
            val width = resources.displayMetrics.widthPixels - margin * 2
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            // A fully transparent window background means only the inflated layout's own drawing
            // is visible.
            window.setBackgroundDrawable(ColorDrawable(0x00000000))
        }
    }

    private inner class UnitAdapter : RecyclerView.Adapter<UnitAdapter.VH>() {

        inner class VH(val itemBinding: ItemUnitSelectBinding) : RecyclerView.ViewHolder(itemBinding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val binding = ItemUnitSelectBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return VH(binding)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            // position is below getItemCount, which is units.size.
            val unit = units[position]
            val isSelected = unit.id == selectedId
            holder.itemBinding.tvUnitName.text = unit.name

            // Both branches set the text color and the check visibility because a recycled holder
            // keeps whatever an earlier bind left on it.
            if (isSelected) {
                holder.itemBinding.tvUnitName.setTextColor(holder.itemView.context.getColor(R.color.color_unit_selected))
                holder.itemBinding.ivCheck.visibility = View.VISIBLE
                holder.itemBinding.ivCheck.setColorFilter(holder.itemView.context.getColor(R.color.color_unit_selected))
            } else {
                holder.itemBinding.tvUnitName.setTextColor(holder.itemView.context.getColor(R.color.color_333))
                holder.itemBinding.ivCheck.visibility = View.GONE
            }

            // The listener captures this row's unit, so the callback receives the item bound here;
            // the callback runs before dismiss().
            holder.itemView.setOnClickListener {
                onUnitSelected?.invoke(unit)
                dismiss()
            }
        }

        override fun getItemCount(): Int = units.size
    }
}
