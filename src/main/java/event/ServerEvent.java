/*
 * Holds nothing; code can only test an instance's class.
 */
package event;

public class ServerEvent {
}
