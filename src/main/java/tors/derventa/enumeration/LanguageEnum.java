/*
 * Supported languages, each paired with the language code string it carries.
 */
package tors.derventa.enumeration;

public enum LanguageEnum
{
	Latin("sr_lat"),English("En"),Cyrilic("Sr");
	
	
	public String Value;
		
	private LanguageEnum(String value)
	{
		Value = value;
	}
}
