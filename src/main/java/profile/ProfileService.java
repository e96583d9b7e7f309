/*
 * Empty class that declares no fields or methods.
 */
package profile;

public class ProfileService {
}
