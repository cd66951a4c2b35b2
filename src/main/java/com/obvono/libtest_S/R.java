package com.obvono.libtest_S;

public final class R {
	public static final class attr {
	}

	public static final class drawable {
		public static final int ic_launcher = 0x7f020000;
	}

	public static final class id {
		public static final int button1 = 0x7f050000;
		public static final int button2 = 0x7f050001;
		public static final int button3 = 0x7f050002;
		public static final int button4 = 0x7f050003;
		public static final int button5 = 0x7f050004;
		public static final int button6 = 0x7f050005;
		public static final int main_layout = 0x7f050006;
	}

	public static final class layout {
		public static final int gzmain = 0x7f030000;
		public static final int gzmain1 = 0x7f030001;
		public static final int gzmain2 = 0x7f030002;
		public static final int gztransactivity = 0x7f030003;
	}

	public static final class string {
		public static final int app_name = 0x7f040001;
		public static final int hello = 0x7f040000;
	}
}
