/*
 * Binds each certificate condition string into its row's tv_condition view with a number counted
 * from one, e.g. position 0 with "A" shows "1、A".
 */
package com.callato.caibeitv.activity

import com.gartaria.caibeitv.R
import com.callato.caibeitv.ui.view.nestview.NestBaseAdapter
import com.callato.caibeitv.ui.view.nestview.NestViewHolder

class CertificateConditionAdapter(layout:Int, dats: List<String>): NestBaseAdapter<String>(layout, dats) {
    override fun onBind(position: Int, condition: String, holder: NestViewHolder) {
        holder.setText(R.id.tv_condition,"${position+1}、${condition}")
    }
}
