/*
 * Three callbacks a child uses to report errors, per-item progress and completion, tagged by
 * module id.
 */
package tors.derventa.cachepreload;

public interface ILoaded {
    void ErrorOccured(int moduleId, String error);
    void Loaded(int moduleId);
    void FinishedLoading(int moduleId);
}
