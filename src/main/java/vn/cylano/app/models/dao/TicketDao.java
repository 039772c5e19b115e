/*
 * Persists and queries tickets through ORMLite for the ITicket interface. Before a ticket is
 * inserted, the service classes look up its passenger type, start and destination stations, and
 * seat class from the codes the ticket carries, so the stored object references them.
 * createListEntity runs that insertion for a whole list inside ORMLite batch tasks and stamps each
 * ticket with the given mobile and identity. The query methods filter on identity, mobile or
 * trainCode, each sorted by ticketId ascending, or fetch one ticket by ticketId.
 */
package vn.cylano.app.models.dao;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.dao.interfaces.ITicket;
import vn.cylano.app.models.entities.Ticket;
import vn.cylano.app.models.service.PassengerTypeService;
import vn.cylano.app.models.service.SeatClassService;
import vn.cylano.app.models.service.StationService;

public class TicketDao extends IGenericDao<Ticket> implements ITicket {

    public TicketDao(Class<Ticket> dataClass) throws SQLException {
        super(dataClass);
    }

    public TicketDao(ConnectionSource connectionSource, Class<Ticket> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public TicketDao(ConnectionSource connectionSource, DatabaseTableConfig<Ticket> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    /**
     * Resolves each related object from its code before the insert, so the codes set on data must
     * already be filled. super.createEntity then stores the ticket with those references.
     */
    @Override
    public int createEntity(Ticket data) throws BaseException {
        data.setPassengerType(new PassengerTypeService().getPassengerTypeByCode(data.getCusCode()));
        data.setDestinationSta(new StationService().getStationByGaId(data.getDestinationStaCode()));
        data.setStartSta(new StationService().getStationByGaId(data.getStartStaCode()));
        data.setSeatClass(new SeatClassService().getSeatClassById(data.getSeatCode()));
        return super.createEntity(data);
    }

    @Override
    public ArrayList<Ticket> getAll() throws BaseException {
        ArrayList<Ticket> listResult = new ArrayList<>();
        try {
            QueryBuilder<Ticket,Integer> builder=queryBuilder();
            builder.orderBy("ticketId", true);
            listResult= (ArrayList<Ticket>) builder.query();
        } catch (SQLException e) {
            throw new BaseException(e);
        }
        return listResult;
    }

    @Override
    public ArrayList<Ticket> getAllByPassport(String passport) throws BaseException {
        ArrayList<Ticket> listResult = new ArrayList<>();
        try {
            QueryBuilder<Ticket,Integer> builder=queryBuilder();
            Where<Ticket, Integer> where=builder.where();
            // orderBy is set after where() was taken, but where.query() runs the whole builder, so
            // the ticketId sort still applies.
            builder.orderBy("ticketId", true);
            where.eq("identity",passport);
            listResult= (ArrayList<Ticket>) where.query();
        } catch (SQLException e) {
            throw new BaseException(e);
        }
        return listResult;
    }

    @Override
    public ArrayList<Ticket> getAllByMobile(String mobile) throws BaseException {
        ArrayList<Ticket> listResult = new ArrayList<>();
        try {
            QueryBuilder<Ticket,Integer> builder=queryBuilder();
            Where<Ticket, Integer> where=builder.where();
            builder.orderBy("ticketId", true);
            where.eq("mobile",mobile);
            listResult= (ArrayList<Ticket>) where.query();
        } catch (SQLException e) {
            throw new BaseException(e);
        }
        return listResult;
    }

    @Override
    public ArrayList<Ticket> getAllByTrainCode(String trainCode) throws BaseException {
        ArrayList<Ticket> listResult = new ArrayList<>();
        try {
            QueryBuilder<Ticket,Integer> builder=queryBuilder();
            Where<Ticket, Integer> where=builder.where();
            builder.orderBy("ticketId", true);
            where.eq("trainCode",trainCode);
            listResult= (ArrayList<Ticket>) where.query();
        } catch (SQLException e) {
            throw new BaseException(e);
        }
        return listResult;
    }



    /**
     * A null list skips all work. The method returns 0 in every case, not the number of tickets
     * inserted.
     */
    @Override
    public int createListEntity(final ArrayList<Ticket> listEntities, final String mobile, final String identity) throws BaseException {
        if (listEntities != null) {
            try {
                // callBatchTasks runs the Callable as one batch on this DAO. Any exception from a
                // lookup or insert leaves the loop and is rethrown below as BaseException.
                super.callBatchTasks(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {

                        for (Ticket data : listEntities) {
                            data.setPassengerType(new PassengerTypeService().getPassengerTypeByCode(data.getCusCode()));
                            data.setDestinationSta(new StationService().getStationByGaId(data.getDestinationStaCode()));
                            data.setStartSta(new StationService().getStationByGaId(data.getStartStaCode()));
                            data.setSeatClass(new SeatClassService().getSeatClassById(data.getSeatCode()));
                            // mobile and identity overwrite whatever each ticket held. Every
                            // ticket in the list is therefore stored with the same values that
                            // getAllByMobile and getAllByPassport search on.
                            data.setMobile(mobile);
                            data.setIdentity(identity);
                            // TicketDao.this is needed inside the anonymous class. The call goes
                            // to this class's createEntity override, which looks up the related
                            // objects again before the insert.
                            TicketDao.this.createEntity(data);
                        }

                        return null;
                    }
                });

            } catch (Exception e) {
                throw new BaseException(e);
            }
        }
        return 0;
    }


    /**
     * Returns the first ticket with this ticketId, or null when none exists.
     */
    @Override
    public Ticket getDataByTicketId(String ticketId) throws BaseException {
        Ticket result = null;
        try {
            List<Ticket> listResult = new ArrayList<>();
            QueryBuilder<Ticket, Integer> builder = queryBuilder();
            Where<Ticket, Integer> where = builder.where();
            where.eq("ticketId", ticketId);
            listResult = where.query();
            if (listResult != null && listResult.size() > 0) {
                return listResult.get(0);
            }
        } catch (SQLException e) {
            throw new BaseException(e);
        }

        return result;
    }
}
