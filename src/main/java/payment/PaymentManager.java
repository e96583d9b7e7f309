/*
 * Empty class with no fields or methods.
 */
package payment;

public class PaymentManager {
}
