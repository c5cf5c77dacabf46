/**
 * Value holder returned by the native int getters in javarpc.
 */
public class intres_t {
    /**
     * Read i only together with valid.
     */
    public int i;

    /* Gueltigkeitskennzeichen des Wertes */
    public int valid;
}
