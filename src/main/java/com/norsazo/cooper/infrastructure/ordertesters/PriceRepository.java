package com.norsazo.cooper.infrastructure.ordertesters;

import com.norsazo.base.JsonFileAccess;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.HashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PriceRepository {
    private final JsonFileAccess json;
    private HashMap<String, Object> priceList;

    @Inject
    public PriceRepository(JsonFileAccess json) {
        this.json = json;
    }

    private HashMap<String, Object> getPriceList() {
        // The file is read on first use and then cached for the life of this singleton. It is not
        // guarded against concurrent first calls.
        if (priceList == null) {
            priceList = json.readRequiredJson("price_list.json", new TypeToken<HashMap<String, Object>>() {
            });
        }
        return priceList;
    }

    private BigDecimal bigDecimalFromKey(String key) {
        BigDecimal returnValue = new BigDecimal(0.0);
        if (getPriceList().containsKey(key)) {
            Object price = getPriceList().get(key);
            // Only string values are converted; a missing key, a null value or a non-string value
            // such as a JSON number gives zero.
            if (price != null && price instanceof String) {
                 // A string that is not a decimal number throws NumberFormatException.
                 returnValue = new BigDecimal((String)price);
            }
        }
        return returnValue;
    }

    /**
     * Gets the price list tester price
     *
     * @return The tester price
     */
    public BigDecimal getTesterPrice() {
        return bigDecimalFromKey("tester-price");
    }

    /**
     * Returns the price for the specific delivery option
     *
     * @return The price for the delivery option
     * @param option Code of the delivery option
     */
    public BigDecimal getPriceForDeliveryOption(String option) {
        // Price keys are the option code followed by "-price"; quantity keys use "-qty".
        return bigDecimalFromKey(option + "-price");
    }

    /**
     * Returns the units per delivery for a delivery option
     *
     * @return The maximum amount of testers per delivery of the specified option
     * @param option Code of the delivery option
     */
    public int getUnitsPerDeliveryOption(String option) {
        String key = option + "-qty";
        // A missing key gives 0, which DeliveryOption reads as unlimited units per delivery. A
        // non-string value throws ClassCastException and a non-numeric string throws
        // NumberFormatException.
        return (getPriceList().containsKey(key) ? Integer.parseInt((String)getPriceList().get(key)) : 0);
    }
}
