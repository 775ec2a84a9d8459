package evvavik.pub;

/**
 * Mean, population standard deviation, maximum and minimum of a set of values, which the trend
 * charts use to fit their y axis. A single value, or values all equal, give a deviation of 0; an
 * empty set gives 0 for all four.
 */
public class Statistics {
	private final double[] data;

	public Statistics(double[] data) {
		this.data = data;
	}

	public double getMean() {
		if (data.length == 0) return 0;
		double sum = 0;
		for (double v : data) sum += v;
		return sum / data.length;
	}

	public double getStdDev() {
		if (data.length == 0) return 0;
		double mean = getMean();
		double sum = 0;
		for (double v : data) sum += (v - mean) * (v - mean);
		// Dividing by n, not n - 1, gives the population deviation. For {1, 3}: mean 2, sqrt((1 +
		// 1) / 2) = 1.
		return Math.sqrt(sum / data.length);
	}

	public double getMax() {
		if (data.length == 0) return 0;
		// Starting from data[0] rather than 0 gives the true maximum even when every value is
		// negative.
		double max = data[0];
		for (double v : data) max = Math.max(max, v);
		return max;
	}

	public double getMin() {
		if (data.length == 0) return 0;
		double min = data[0];
		for (double v : data) min = Math.min(min, v);
		return min;
	}
}
