/*
 * Writes the ORMLite table config file that DatabaseHelper loads through R.raw.ormlite_config. It
 * runs as a standalone main. Any existing file at the target path is deleted first.
 * writeConfigFile then writes an entry for every class in the array.
 */
package vn.cylano.app.models.manager;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

import vn.cylano.app.models.entities.PassengerType;
import vn.cylano.app.models.entities.PendingTicket;
import vn.cylano.app.models.entities.SeatClass;
import vn.cylano.app.models.entities.SeatGroup;
import vn.cylano.app.models.entities.Station;
import vn.cylano.app.models.entities.Suggestion;
import vn.cylano.app.models.entities.Ticket;
import vn.cylano.app.models.entities.TicketCart;

public class DatabaseConfigUtil extends OrmLiteConfigUtil {

    /**
     * A new entity must be added here and to DatabaseHelper's create and drop lists, or its config
     * entry is missing.
     */
    private static final Class<?>[] classes = new Class[] {
            PassengerType.class,PendingTicket.class,SeatClass.class,SeatGroup.class,
            Station.class,Suggestion.class,Ticket.class,TicketCart.class
    };

    public static void main(String[] args) throws IOException, SQLException {
        // The path is relative to user.dir, so main must be run with the module directory as the
        // working directory.
        String configFile = System.getProperty("user.dir") + "/src/main/res/raw/ormlite_config.txt";
        File f = new File(configFile);
        if(f.exists()) {
            f.delete();
            f = new File(configFile);
        }
        writeConfigFile(f, classes);
    }
}
