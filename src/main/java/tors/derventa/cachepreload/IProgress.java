/*
 * Receives the progress maximum, the current step and the status text from every preloader in the
 * chain.
 */
package tors.derventa.cachepreload;

public interface IProgress {
    public void SetProgressMax(int progressMax);
    public void SetCurrentProgress(int currentProgress);
    public void SetText(String completed, String text, boolean complete);
}
