package com.jalrinor.basic.callback;

/**
 * Told about the progress of an XML import into a table; progress is in percent.
 */
public interface ImportTableProgressCallback<E> {

	void onImportStarted();

	void onEntitySynced(E entity, int progress);

	void onEntitySyncedFailed(E entity, int progress);

	void onImportFinished(int success, int failure);
}
