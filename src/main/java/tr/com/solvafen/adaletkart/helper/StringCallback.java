/*
 * Single-method callback that receives one String, so it can be supplied as a lambda.
 */
package tr.com.solvafen.adaletkart.helper;

public interface StringCallback {
    void accept(String accepted);
}
