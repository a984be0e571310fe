package com.velrora.ranzhi.network;

import com.google.gson.JsonObject;
import com.velrora.ranzhi.utils.JsonHelper;

import org.json.JSONObject;

/**
 * Paging info for loading data from server.
 */
public class Pager {

    /**
     * Total records of data.
     */
    private int recTotal = -1;

    /**
     * How many records in each page.
     */
    private int recPerPage = 100;

    /**
     * Current page index.
     */
    private int pageID = 1;

    public Pager() {
    }

    public Pager(int total, int perPage, int pageID) {
        this.recTotal = total;
        this.recPerPage = perPage;
        this.pageID = pageID;
    }

    public boolean hasRecord() {
        return recTotal > 0;
    }

    /**
     * Get total page count according to total records
     * count and records per page.
     *
     * @return total page count.
     */
    public int totalPage() {
        // Rounds up, e.g. 250 records at 100 per page gives 3 pages. A non-positive page size
        // yields 0 instead of dividing by zero. An unknown total of -1 also yields 0.
        return recPerPage > 0 ? (int) Math.ceil((double) recTotal / recPerPage) : 0;
    }

    /**
     * Reset the pager info.
     */
    public void reset() {
        // Zeroing the page size makes totalPage() 0, so a reset pager has no next page and fails
        // isAvaliable().
        recTotal = 0;
        recPerPage = 0;
        pageID = 1;
    }

    /**
     * Has previous page or not.
     * @return  has previous page return true,
     *          otherwise false.
     */
    public boolean hasPrevPage() {
        return pageID > 1;
    }

    /**
     * Has next page or not.
     * @return  has next page return true,
     *          otherwise false.
     */
    public boolean hasNextPage() {
        return pageID < totalPage();
    }

    /**
     * Turn to next page.
     * @return  if turn to next page success,
     *          return true,
     *          otherwise, return false when there is no next page.
     */
    public boolean turnToNextPage() {
        if (hasNextPage()) {
            this.pageID++;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Check the parameters to see if that
     * record is avaliable or not.
     *
     * @return pager is avaliable or not.
     */
    public boolean isAvaliable() {
        // An unknown total (negative, as on a new pager) always passes, so the first request can
        // go out before the server reports a count. Otherwise pageID must lie in 1..totalPage().
        return recTotal < 0 || (pageID > 0 && pageID <= totalPage());
    }

    public int getPageID() {
        return pageID;
    }

    public void setPageID(int pageID) {
        this.pageID = pageID;
    }

    public int getRecPerPage() {
        return recPerPage;
    }

    public void setRecPerPage(int recPerPage) {
        this.recPerPage = recPerPage;
    }

    public int getRecTotal() {
        // Hides the -1 "unknown" marker from callers.
        return recTotal < 0 ? 0 : recTotal;
    }

    public void setRecTotal(int recTotal) {
        this.recTotal = recTotal;
    }

    public static Pager fromJson(JsonObject jsonObject) {
        int recTotal = JsonHelper.optIntFromJsonObject(jsonObject, "recTotal");
        int recPerPage = JsonHelper.optIntFromJsonObject(jsonObject, "recPerPage");
        int pageID = JsonHelper.optIntFromJsonObject(jsonObject, "pageID", 1);
        return new Pager(recTotal, recPerPage, pageID);
    }

    public static Pager fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // Missing fields read as 0, and pageID falls back to 1.
        int recTotal = jsonObject.optInt("recTotal");
        int recPerPage = jsonObject.optInt("recPerPage");
        int pageID = jsonObject.optInt("pageID", 1);
        return new Pager(recTotal, recPerPage, pageID);
    }

    @Override
    public String toString() {
        return String.format("{page: %d, total: %d, perPage: %d}", pageID, recTotal, recPerPage);
    }
}
