package com.norsazo.cooper.infrastructure.ordertesters;

import com.google.common.base.Objects;

import java.math.BigDecimal;

/**
 * Represents a delivery option and contains all methods and information around that delivery option such as price.
 */
public class DeliveryOption {
    /**
     * Fields take part in equals and hashCode, so two options with the same name, cap flag, price
     * and units per delivery compare equal.
     */
    public final String name;
    public final boolean capped;
    private final BigDecimal pricePerDelivery;
    private final int unitsPerDelivery;

    /**
     * Constructor for the DeliveryOption. The price per delivery and units per delivery are looked up in
     * {@code priceRepo} using {@code code}.
     *
     * @param priceRepo Repository holding the delivery prices
     * @param code      Code of the delivery option
     * @param name      Name of the delivery option
     * @param capped    Whether the delivery is capped or not (multiple deliveries will not be necessary)
     */
    public DeliveryOption(PriceRepository priceRepo, String code, String name, boolean capped) {
        this.name = name;
        this.capped = capped;
        pricePerDelivery = priceRepo.getPriceForDeliveryOption(code);
        unitsPerDelivery = priceRepo.getUnitsPerDeliveryOption(code);
    }

    /**
     * Returns the price of a delivery based on the number of testers supplied
     *
     * @param numberOfWindowTesters The number of testers that are being ordered
     * @return Price including units per delivery and price per delivery
     */
    public BigDecimal getPrice(int numberOfWindowTesters) {
        // A negative count is not caught here; with a positive units per delivery it yields zero
        // or fewer deliveries.
        if (numberOfWindowTesters == 0)
            return BigDecimal.ZERO; // special case. If no testers are being ordered the delivery price is 0

        BigDecimal numDeliveries = BigDecimal.ONE;
        // A units per delivery of 0 means the quantity key is missing, so the order is charged as
        // one delivery whatever its size.
        if (unitsPerDelivery > 0) {
            // Ceiling division that counts deliveries. With 10 units per delivery, 1 to 10 testers
            // give 1 delivery, 11 give 2 and 25 give 3.
            numDeliveries = new BigDecimal(((numberOfWindowTesters - 1) / unitsPerDelivery) + 1);
        }
        return numDeliveries.multiply(pricePerDelivery);
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null) {
            if (obj == this) {
                result = true;
            } else {
                // Exact class match, so a subclass instance never equals a DeliveryOption.
                if (obj.getClass() == getClass()) {
                    DeliveryOption other = (DeliveryOption) obj;
                    result = Objects.equal(this.name, other.name)
                            && Objects.equal(this.capped, other.capped)
                            && Objects.equal(this.pricePerDelivery, other.pricePerDelivery)
                            && Objects.equal(this.unitsPerDelivery, other.unitsPerDelivery);
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name, capped, pricePerDelivery, unitsPerDelivery);
    }
}
