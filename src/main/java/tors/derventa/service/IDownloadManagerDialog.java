/*
 * Declares one callback, ShowDialog, for any type that can show a dialog.
 */
package tors.derventa.service;

public interface IDownloadManagerDialog {
    void ShowDialog();
}
