package com.galvonex.ecosystem.manager;

import com.galvonex.ecosystem.data.EcoApiDataContainer;
import com.galvonex.ecosystem.ui.main.EcoTagData;
import com.galvonex.ecosystem.ui.main.EcoTagData.TagType;

/**
 * The ecosystem pick of one choice session: the picked spaces and leagues (the root), people, and
 * the organisations, enterprises, role groups and partners picked under a node (by the node's id).
 */
public class EcoDataManager implements EcoDataSource {

    /** The spaces and leagues picked at the top. */
    public class RootSelection {
        public void removeSpace(String spaceId) {
            tags.remove(TagType.SPACE, spaceId);
        }

        public void removeLeague(String leagueId) {
            tags.remove(TagType.LEAGUE, leagueId);
        }
    }

    /** The "partners in no group" node of a space, picked as a whole. */
    public class NoPartnerHandler {
        private final String ancestralId;

        NoPartnerHandler(String ancestralId) {
            this.ancestralId = ancestralId;
        }

        public void remove() {
            tags.removeUnder(TagType.NO_PARTNER, ancestralId);
        }
    }

    private final EcoApiProvider apiProvider;
    private final TagManager tags;
    private final RootSelection rootSelection = new RootSelection();

    public EcoDataManager(EcoApiProvider apiProvider, TagManager.TagListener listener) {
        this.apiProvider = apiProvider;
        this.tags = new TagManager(listener);
    }

    @Override
    public void select(EcoTagData tagData) {
        tags.add(tagData);
    }

    public EcoApiDataContainer getDataContainer() {
        return apiProvider.toContainer(tags.getTags());
    }

    public RootSelection getRootSelection() {
        return rootSelection;
    }

    public TagHandler getUserSelection() {
        return handler(TagType.USER);
    }

    public TagHandler getLeagueOrgHandler(String ancestralId) {
        return handler(TagType.LEAGUE_ORG);
    }

    public TagHandler getSpaceOrgHandler(String ancestralId) {
        return handler(TagType.SPACE_ORG);
    }

    public TagHandler getLeagueEnterpriseHandler(String ancestralId) {
        return handler(TagType.LEAGUE_ENTERPRISE);
    }

    public TagHandler getRoleGroupHandler(String ancestralId) {
        return handler(TagType.ROLE_GROUP);
    }

    public TagHandler getPartnerHandler(String ancestralId) {
        return handler(TagType.PARTNER);
    }

    public NoPartnerHandler getNoPartnerHandler(String ancestralId) {
        return new NoPartnerHandler(ancestralId);
    }

    /** Takes a tag of that kind out of the pick. */
    private TagHandler handler(final TagType type) {
        return new TagHandler() {
            @Override
            public void removeTag(EcoTagData tagData) {
                tags.remove(type, tagData.getId());
            }
        };
    }
}
