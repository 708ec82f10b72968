/*
 * Jackson type token for List<Canale>; it stores a ConfigActivity reference that nothing here
 * reads.
 */
package it.pelvavo.guidatvlite.activity;

import com.fasterxml.jackson.core.type.TypeReference;

import it.pelvavo.guidatvlite.bean.Canale;

import java.util.List;

class ConfigChannelTypeRef extends TypeReference<List<Canale>> {
    final ConfigActivity configActivity;

    ConfigChannelTypeRef(ConfigActivity configActivity) {

        this.configActivity = configActivity;
    }
}
