/* Stand-in for Google Play services' LocationRequest: a priority and an update interval. */
package com.google.android.gms.location;

public final class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = Priority.PRIORITY_HIGH_ACCURACY;

	final long intervalMillis;

	private LocationRequest(long intervalMillis) {
		this.intervalMillis = intervalMillis;
	}

	public static final class Builder {
		private final long intervalMillis;

		/**
		 * The priority is ignored here, unlike Play services, which uses it.
		 */
		public Builder(int priority, long intervalMillis) {
			this.intervalMillis = intervalMillis;
		}

		public Builder setWaitForAccurateLocation(boolean waitForAccurateLocation) {
			return this;
		}

		public LocationRequest build() {
			return new LocationRequest(intervalMillis);
		}
	}
}
