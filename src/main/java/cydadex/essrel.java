package cydadex;

/**
 * This class contains definitions specific for a release.
 */
public final class essrel
{
	/* Identification of the product. */
	static final String ESS_PROD = "ess";

	/* Change number and date and time */
	static final String ESS_RELEASE = "6.0.12.16";
	static final String ESS_DATE = "10/14/2011/10:32:49";
}
