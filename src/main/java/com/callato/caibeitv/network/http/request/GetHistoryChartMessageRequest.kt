package com.callato.caibeitv.network.http.request

import com.callato.caibeitv.entity.MCMessage
import com.callato.caibeitv.network.request.MicroClassHistoryRequest

/**
 * The chat history of a training group's discussion room, before the message last_id.
 */
abstract class GetHistoryChartMessageRequest(last_id: String, target_id: String) : MicroClassHistoryRequest(last_id, target_id) {

    /**
     * The loaded history goes unchanged to onGetsuc, and errors go to onGetfail.
     */
    override fun onMessagesLoaded(list: ArrayList<MCMessage>) {
        onGetsuc(list)
    }

    override fun onError(msg: String) {
        onGetfail(msg)
    }

    abstract fun onGetsuc(list: ArrayList<MCMessage>)

    abstract fun onGetfail(msg: String)
}
