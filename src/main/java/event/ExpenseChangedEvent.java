/*
 * Empty class; an instance holds no data beyond its type.
 */
package event;

public class ExpenseChangedEvent {
}
