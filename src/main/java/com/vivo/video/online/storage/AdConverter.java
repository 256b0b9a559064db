/*
 * greenDAO property converter that stores an AdsItem as a JSON string column and decodes it back
 * through JsonUtils. Null maps to null in both directions, so an absent ad stays an absent column
 * value.
 */
package com.vivo.video.online.storage;

import com.vivo.video.netlibrary.JsonUtils;
import com.vivo.video.online.model.AdsItem;

import org.greenrobot.greendao.converter.PropertyConverter;

class AdConverter implements PropertyConverter<AdsItem, String> {
    @Override
    public AdsItem convertToEntityProperty(String databaseValue) {
        return databaseValue == null ? null : JsonUtils.decode(databaseValue, AdsItem.class);
    }

    @Override
    public String convertToDatabaseValue(AdsItem entityProperty) {
        return entityProperty == null ? null : JsonUtils.encode(entityProperty);
    }
}
