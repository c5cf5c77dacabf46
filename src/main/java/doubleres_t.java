/**
 * Value holder returned by the native rgetfielddoublemask and rgetcurfieldcontdouble calls in
 * javarpc.
 */
public class doubleres_t {
    double d;

    /* Gueltigkeitskennzeichen des Wertes */
    int valid;
}
