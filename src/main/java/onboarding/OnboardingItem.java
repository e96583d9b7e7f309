package onboarding;

/**
 * One onboarding page: its text, image and background colour resources.
 */
public class OnboardingItem {
    public final int description;
    public final int image;
    public final int background;

    public OnboardingItem(int description, int image, int background) {
        this.description = description;
        this.image = image;
        this.background = background;
    }
}
