import java.util.Random;

public final class RandomUtil {

	private static final Random generator = new Random();

	/** Return a random value above -range and below range. The sign is kept. */
	public static final int random(int range) {
		// % keeps nextInt's sign. A range of 0 throws.
		return generator.nextInt() % range;
	}

	/** Return value times the cosine of angle, where 256 is a full turn. */
	public static final int scale(int value, int angle) {
		// An eighth turn is 32: scale(2, 32) = (int) 1.41 = 1.
		return (int) (value * Math.cos(angle * Math.PI / 128));
	}
}
