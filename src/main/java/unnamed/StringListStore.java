/*
 * Keeps a list of city names in the provider table at the all-city URI. getAll reads every row
 * back through CityMapper, and replaceAll swaps the whole list in one call to the inherited
 * applyBatch: a delete with no selection first, then one insert per city built from CityMapper
 * values.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.dorbetec.indramayu.core.database.DataContentProvider;

import java.util.ArrayList;
import java.util.List;

public class StringListStore extends BaseDao<String> {
    private static final Uri contentUri = DataContentProvider.allCityUri;

    /**
     * One mapper serves both directions: reading rows into strings and turning a city into insert
     * values.
     */
    private CityMapper mapper;

    public StringListStore(Context context) {
        super(context, contentUri);
        mapper = new CityMapper();
    }

    public List<String> getAll() {
        return readList(queryUri(contentUri, null, null, null), mapper);
    }

    /**
     * The delete has to precede the inserts in the list, since the batch runs in order and a later
     * delete would remove the new rows too.
     */
    public void replaceAll(List<String> cities) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        addDeleteOperation(operations);
        // A null list still applies the delete, leaving the table empty; duplicate names are
        // inserted as given.
        if (cities != null) {
            for (String city : cities) {
                addInsertOperation(city, operations);
            }
        }
        applyBatch(operations);
    }

    private void addInsertOperation(String city,
                                    ArrayList<ContentProviderOperation> operations) {
        ContentValues contentValues = mapper.cityValues(city);
        // withYieldAllowed lets the provider yield its database transaction to other threads
        // between operations of a long batch.
        ContentProviderOperation operation = ContentProviderOperation
                .newInsert(contentUri).withValues(contentValues)
                .withYieldAllowed(true).build();
        operations.add(operation);
    }

    private void addDeleteOperation(ArrayList<ContentProviderOperation> operations) {
        ContentProviderOperation operation = ContentProviderOperation
                .newDelete(contentUri).withYieldAllowed(true).build();
        operations.add(operation);
    }
}
