/*
 * Pairs a league with the enterprises loaded for it. The constructor copies the given entries into
 * its own list, so later changes to the caller's list do not show here.
 */
package com.galvonex.ecosystem.data;

import com.galvonex.request.IProguardKeeper;

import java.util.ArrayList;
import java.util.List;

public class LeagueEnterpriseWrapper implements IProguardKeeper {

    public LeagueBean leagueBean;
    public List<LeagueEnterpriseBean> enterpriseBeans = new ArrayList<>();

    public LeagueEnterpriseWrapper(LeagueBean leagueBean, List<LeagueEnterpriseBean> enterpriseBeans) {
        this.leagueBean = leagueBean;
        // A null list makes ArrayList.addAll throw a NullPointerException.
        this.enterpriseBeans.addAll(enterpriseBeans);
    }
}
