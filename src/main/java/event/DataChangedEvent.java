/*
 * Has no fields or methods; only its class tells it apart.
 */
package event;

public class DataChangedEvent {
}
