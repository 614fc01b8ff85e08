package tv.yixia.base.push;

public final class R {
	public static final class string {
		public static final int app_name = 2131296310;
	}

	public static final class drawable {
		public static final int test = 2130838404;
	}

}
