package evvavik;

/**
 * Product families. The ordinal is the product index: ProductRef.select_type, MyTask's
 * WorkManager data and the service messages carry it, and the bar tables (MainFunctionBar,
 * SubFunctionBar) list their products in this order, KP to KS. The readers map the product nibble
 * a device reports (1 KD, 2 KI, 3 KP, ...) to these constants themselves. HEALTH_CARD and NULL
 * (no product) have no bar. Keep this order.
 */
public enum PID {
	/**
	 * KP is index 0 here, but devices report it as product nibble 3, so never use one value as the
	 * other.
	 */
	KP,
	KD,
	KG,
	KN,
	KI,
	KE,
	KL,
	KB,
	OUWATCH,
	HOSPITAL,
	KS,
	HEALTH_CARD,
	NULL
}
