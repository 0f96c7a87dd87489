/*
 * Fixed set of Android screen density names, each paired with its lowercase string form.
 */
package tors.derventa.enumeration;

public enum DenisityCodesEnum
{
	/**
	 * Density codes sent as the mapIconSize query parameter, so the server answers with icons
	 * sized for the screen.
	 */
	MDPI("mdpi"),HDPI("hdpi"),XHDPI("xhdpi"),XXHDPI("xxhdpi"),XXXHDPI("xxxhdpi");

	/**
	 * The lowercase density name; for example, XHDPI holds "xhdpi".
	 */
	public String Value;

	private DenisityCodesEnum(String value)
	{
		Value = value;
	}
}
