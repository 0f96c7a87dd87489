/*
 * Callback that the hosting activity implements to learn that the user picked a language.
 */
package tors.derventa.fragment;

public interface ILanguageChoosed 
{
	void LanguageChoosed();
}
