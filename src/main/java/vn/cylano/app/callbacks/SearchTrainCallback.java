/*
 * Lets a train search hand back a found train, and the receiver may throw BaseException.
 */
package vn.cylano.app.callbacks;

import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.entities.SearchingTrain;

public interface SearchTrainCallback {
    void onTrainFound(SearchingTrain searchingTrain) throws BaseException;

}
