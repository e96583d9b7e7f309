/*
 * Declares no fields, so an instance carries only its type.
 */
package event;

public class BalanceChangedEvent {
}
