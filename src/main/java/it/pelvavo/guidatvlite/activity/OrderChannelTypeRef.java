/*
 * Jackson type token for List<Canale>, so readValue yields Canale elements; its
 * OrderChannelActivity reference is only stored.
 */
package it.pelvavo.guidatvlite.activity;

import com.fasterxml.jackson.core.type.TypeReference;

import it.pelvavo.guidatvlite.bean.Canale;

import java.util.List;

class OrderChannelTypeRef extends TypeReference<List<Canale>> {
    final OrderChannelActivity orderActivity;

    OrderChannelTypeRef(OrderChannelActivity orderActivity) {

        this.orderActivity = orderActivity;
    }
}
