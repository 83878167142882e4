package zygame.data;

/** Stand-in for the game framework's product (pay point) record (the framework is not in the tree). */
public class ProductData {
    private final String name;
    private final float price;

    /** @param price the price in yuan */
    public ProductData(String name, float price) {
        this.name = name;
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }
}
