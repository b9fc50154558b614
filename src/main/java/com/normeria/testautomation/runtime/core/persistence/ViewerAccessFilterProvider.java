package com.normeria.testautomation.runtime.core.persistence;

import com.normeria.krypton.framework.util.RuntimeEnvironmentUtil;
import com.normeria.runtime.integrator.DataIntegrator;
import com.normeria.runtime.usermgt.permission.execption.NoViewerAccessException;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.vo.OrganizationVO;
import com.normeria.testautomation.runtime.vo.UserVO;

import java.util.List;

import org.hibernate.Filter;
import org.hibernate.Session;
import org.hibernate.SessionEventListener;
import org.hibernate.engine.internal.SessionEventListenerManagerImpl;

/**
 * Apply a simple viewer access filter to a Hibernate session. The filter checks the viewer access ID of the current
 * user against the associated entities <b>viewerAccessUUID</b> column to filter out results not associated with it.
 * <p/>
 * For manager-scoped calls a {@link NoViewerAccessException} is thrown when no viewer access can be found for the
 * user. The filter is skipped for system users and for the organization configured as allowed to see all data.
 * <p/>
 * The filter is not applied for Agent calls.
 */
public class ViewerAccessFilterProvider {

    public static final String VIEWER_ACCESS_FILTER_NAME = "VIEWER_ACCESS_FILTER";
    public static final String VIEWER_ACCESS_FILTER_CONDITION = "viewerAccessUUID = :viewerAccessUUID";
    public static final String VIEWER_ACCESS_FILTER_PARAM = "viewerAccessUUID";

    /**
     * While this is TRUE on a thread, enableFilter returns sessions without adding the filter.
     */
    private static final ThreadLocal<Boolean> IS_VIEWER = new ThreadLocal<>();
    /**
     * Read from the global cache on the first call. If the cache returns null, the field stays
     * null and is read again on the next call.
     */
    private static String ALLOW_ALL;

    /**
     * Resolves the organization of the current user if missing and enables the viewer access filter.
     *
     * @param session {@link Session} to enabled the filter against.
     * @return Session configured with the Viewer Access Filter enabled
     */
    public Session enableFilter(Session session) {

        // Only manager executions that are not agent calls are filtered, and only when the thread
        // is not flagged as viewer.
        if (!Toolbox.isManagerExecution() || Toolbox.isAgentExecution() || IS_VIEWER.get() != null && IS_VIEWER.get()) {
            // A flagged thread's session that this provider has not filtered (e.g. after allowForViewer) clears the
            // flag when it ends.
            if (Boolean.TRUE.equals(IS_VIEWER.get()) && session.getEnabledFilter(VIEWER_ACCESS_FILTER_NAME) == null) {
                clearFlagWhenSessionEnds(session);
            }
            return session;
        }

        UserVO userVO = (UserVO) DataIntegrator.getSessionDTO(DataIntegrator.DataType.USER);

        if (ALLOW_ALL == null) {
            ALLOW_ALL = (String) DataIntegrator.getGlobalCache(DataIntegrator.CacheKey.VIEWER_ACCESS_ALLOW_ALL_ORG);
        }

        if (userVO != null && userVO.getOrganization() == null) {
            String orgUuid;
            // Set for the duration of the lookup and removed in finally, so the flag is cleared
            // even if the query throws.
            IS_VIEWER.set(Boolean.TRUE);
            try {
                // uniqueResult returns null when no row matches, so the organization may end up
                // with a null uuid.
                orgUuid = (String) BOUtil.createQuery("select org.uuid from Organizations org "
                        + "inner join org.users as user where user.externalId= :externalId")
                        .setString("externalId", userVO.getUserName())
                        .uniqueResult();
            } finally {
                IS_VIEWER.remove();
            }

            OrganizationVO vo = new OrganizationVO();
            vo.setUuid(orgUuid);

            // The resolved organization is stored on the user object, so this lookup runs only
            // once per user object.
            userVO.setOrganization(vo);

        }

        // System users, flagged threads and the allow-all organization bypass the filter.
        if (RuntimeEnvironmentUtil.isAnySystemUser(userVO) || Boolean.TRUE.equals(IS_VIEWER.get()) || (ALLOW_ALL != null && userVO.getOrganization() != null
                && ALLOW_ALL.equals(userVO.getOrganization().getUuid()))) {
            return session;
        }

        // Skip sessions that already have the filter enabled, so repeated calls do not query
        // again.
        if (userVO != null && session.getEnabledFilter(VIEWER_ACCESS_FILTER_NAME) == null) {
            // Unless the lookup fails or finds no viewer access, this flag stays set until the
            // session's end listener clears it, so later calls on this thread return early.
            IS_VIEWER.set(Boolean.TRUE);
            List viewerId;
            try {
                viewerId = BOUtil.createQuery("select va.viewerAccessId from ViewerAccess va "
                        + "inner join va.viewerId as vwid "
                        + "inner join vwid.organizationId as org "
                        + "inner join org.users users where users.externalId= :externalId")
                        .setString("externalId", userVO.getUserName()).list();
            } catch (RuntimeException e) {
                IS_VIEWER.remove();
                throw e;
            }

            //fail fast when no viewer access is configured for the user, clearing the flag so the thread's next
            //session is filtered again.
            if (viewerId == null || viewerId.isEmpty()) {
                IS_VIEWER.remove();
                throw new NoViewerAccessException("Unable to fetch the viewer access for the user -> " + userVO.getUserName());
            }

            Filter filter = session.enableFilter(ViewerAccessFilterProvider.VIEWER_ACCESS_FILTER_NAME);
            // Only the first viewer access id is used when several are found.
            filter.setParameter(ViewerAccessFilterProvider.VIEWER_ACCESS_FILTER_PARAM, viewerId.get(0));
        }

        // A listener is added on every call that reaches here, including calls where the filter
        // was already enabled.
        clearFlagWhenSessionEnds(session);

        return session;
    }

    /**
     * Once the session ends, clear the thread local flag.
     */
    private void clearFlagWhenSessionEnds(Session session) {
        ViewerAccessFilterProvider filter = this;
        SessionEventListenerManagerImpl listener = new SessionEventListenerManagerImpl() {
            @Override
            public void end() {
                super.end();
                filter.close();
            }
        };

        session.addEventListeners(listener);
    }

    /**
     * Clears the viewer flag of the current thread after the Session ends.
     */
    private void close() {
        IS_VIEWER.remove();
    }

    /**
     * Marks the current thread as viewer so that {@link ViewerAccessFilterProvider#enableFilter(Session)} leaves
     * sessions unfiltered.
     */
    public static void allowForViewer() {
        // The flag stays set until the thread's next session, whose end listener registered by enableFilter clears it.
        IS_VIEWER.set(new Boolean(true));
    }
}
