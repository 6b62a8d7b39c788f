/*
 * Looks up users and groups in a metadata repository by filling the :name, :names or :searchString
 * placeholders of XMLSelect search strings with normalized input. Each query goes with a template,
 * which names the associations to return, to the injected MetadataTemplate, and mapper objects
 * turn the results into User, Group or Identity values. The template must be set before
 * afterPropertiesSet runs, because that method caches the PUBLIC and SASUSERS group objects that
 * findGroupsForUser needs. The inner mapper classes read the outer mapper fields, so replacing a
 * mapper through a setter also changes what IdentityBrowseMapper delegates to.
 */
package com.ralnoro.svcs.identity.dao.omr;

import com.ralnoro.metadata.remote.XMLUtil;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.svcs.common.client.dao.omr.BrowseMetadataMapper;
import com.ralnoro.svcs.common.client.dao.omr.MetadataTemplate;
import com.ralnoro.svcs.identity.client.Group;
import com.ralnoro.svcs.identity.client.Identity;
import com.ralnoro.svcs.identity.client.User;
import com.ralnoro.svcs.identity.dao.IdentityInformationDAO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.StringUtils;

/**
 * This class is used to retrieve information about Users and Groups from the SAS Metadata Server.
 */
public class OmrIdentityInformationDAO implements IdentityInformationDAO, InitializingBean {
    /** Log4j logger */
    private static final Logger log = Logger.getLogger(OmrIdentityInformationDAO.class);

    /**
     * The :name placeholder is swapped for a single normalized name, giving an exact match on Name
     * among objects whose PublicType is User.
     */
    private static final String USER_XML_SELECT =
            "<XMLSelect search=\"*[@PublicType='User' and @Name=':name']\"/>";

    private static final String USERS_XML_SELECT =
            "<XMLSelect search=\"*[@PublicType='User' and (:names)]\"/>";

    /**
     * :searchString appears twice, and String.replace substitutes every occurrence, so Name and
     * DisplayName are both compared with the ? operator.
     */
    private static final String SEARCH_USER_XML_SELECT =
            "<XMLSelect search=\"*[@PublicType='User' and (@Name?':searchString' "
                    + "or @DisplayName?':searchString')]\"/>";

    private static final String GROUP_XML_SELECT =
            "<XMLSelect search=\"*[@PublicType='UserGroup' and @Name=':name']\"/>";

    private static final String SEARCH_GROUP_XML_SELECT =
            "<XMLSelect search=\"*[@PublicType='UserGroup' and (@Name?':searchString' "
                    + "or @DisplayName?':searchString')]\"/>";

    private static final String SEARCH_IDENTITIES_XML_SELECT =
            "<XMLSelect search=\"*[(@PublicType='UserGroup' or @PublicType='User') and "
                    + "(@Name?':searchString' or @DisplayName?':searchString')]\"/>";

    /**
     * Asks for Title, EmailAddresses and PhoneNumbers on each Person, which are exactly the
     * properties UserBrowseMapper reads.
     */
    private static final String USER_TEMPLATE =
            "<Templates>" + "<Person>" + "<Title/>" + "<EmailAddresses/>" + "<PhoneNumbers/>"
                    + "</Person>" + "</Templates>";

    private static final String GROUP_TEMPLATE =
            "<Templates>" + "<UserGroup>" + "<DisplayName/>" + "<Name/>" + "</UserGroup>"
                    + "</Templates>";

    /**
     * Combines the group and person templates so that a mixed search returns enough data for
     * IdentityBrowseMapper to map either type.
     */
    private static final String IDENTITY_TEMPLATE =
            "<Templates>" + "<UserGroup>" + "<DisplayName/>" + "<Name/>" + "</UserGroup>"
                    + "<Person>" + "<Title/>" + "<EmailAddresses/>" + "<PhoneNumbers/>"
                    + "</Person>" + "</Templates>";

    /**
     * Requests a person's IdentityGroups and then each group's IdentityGroups, so the result
     * carries the chain of memberships that membershipUtils walks upward.
     */
    private static final String GROUP_MEMBERSHIP_TEMPLATE =
            "<Templates>" + "<Person>" + "<IdentityGroups/>" + "</Person>"
                    + "<IdentityGroup>" + "<IdentityGroups></IdentityGroups>" + "</IdentityGroup>"
                    + "</Templates>";

    /**
     * Follows the same upward group chain, starting from a group; it is used for the cached PUBLIC
     * and SASUSERS objects.
     */
    private static final String GROUP_RECURSE_TEMPLATE =
            "<Templates>" + "<IdentityGroup>" + "<IdentityGroups></IdentityGroups>"
                    + "</IdentityGroup>"
                    + "</Templates>";

    /**
     * Fetches MemberIdentities of groups together with Person contact associations, so
     * getBrowseGroupMembers can map member users without a second query.
     */
    private static final String GROUP_MEMBERS_TEMPLATE =
            "<Templates>" +
                    "<IdentityGroup>" +
                    "<MemberIdentities/>" +
                    "</IdentityGroup>" +
                    "<Person>" +
                    "<EmailAddresses/>" +
                    "<PhoneNumbers/>" +
                    "</Person>" +
                    "</Templates>";

    /**
     * Flag word passed with most queries; findGroupMembers uses its own value, and several calls
     * pass no flags.
     */
    private static final int OMR_FLAGS = 0x80000184;

    /**
     * Must be set before any lookup or afterPropertiesSet, since every method dereferences it.
     */
    private MetadataTemplate template;
    private BrowseMembershipsUtils membershipUtils = new BrowseMembershipsUtils();

    private BrowseMetadataMapper<User> userBrowseMapper = new UserBrowseMapper();
    private BrowseMetadataMapper<Group> groupBrowseMapper = new GroupBrowseMapper();
    private BrowseMetadataMapper<Identity> identityBrowseMapper = new IdentityBrowseMapper();

    /**
     * Both stay null until afterPropertiesSet runs, and findGroupsForUser passes them straight to
     * membershipUtils.
     */
    private BrowseMetadataInterface publicGroupBmi;
    private BrowseMetadataInterface sasUsersGroupBmi;

    public OmrIdentityInformationDAO() {
    }

    public void setMetadataTemplate(MetadataTemplate template) {
        this.template = template;
    }

    public void setBrowseMembershipUtils(BrowseMembershipsUtils membershipsUtils) {
        this.membershipUtils = membershipsUtils;
    }

    public void setUserBrowseMapper(BrowseMetadataMapper<User> userBrowseMapper) {
        this.userBrowseMapper = userBrowseMapper;
    }

    public void setGroupBrowseMapper(BrowseMetadataMapper<Group> groupBrowseMapper) {
        this.groupBrowseMapper = groupBrowseMapper;
    }

    public void setIdentityBrowseMapper(BrowseMetadataMapper<Identity> identityBrowseMapper) {
        this.identityBrowseMapper = identityBrowseMapper;
    }

    /** {@inheritDoc} */
    public User findUser(String userid) {
        // The id is normalized before it is placed inside the quoted Name comparison.
        userid = XMLUtil.normalize(userid);
        return (User) template.searchSingleBrowseMetadataObject(
                USER_XML_SELECT.replace(":name", userid), USER_TEMPLATE,
                OMR_FLAGS, userBrowseMapper);
    }

    /** {@inheritDoc} */
    public Set<User> findUsers(Collection<String> userIds) {
        // Input ids "a" and "b" become "@Name='a' or @Name='b'" once joined below.
        List<String> nameClause = new ArrayList<String>(userIds.size());

        for (String userId : userIds) {
            nameClause.add("@Name='" + XMLUtil.normalize(userId) + "'");
        }

        String names = StringUtils.collectionToDelimitedString(nameClause, " or ");

        // The LinkedHashSet keeps the order the template returns and collapses entries that are
        // equal as Users.
        return new LinkedHashSet<User>(template.searchBrowseMetadataObjects(
                USERS_XML_SELECT.replace(":names", names), USER_TEMPLATE, OMR_FLAGS,
                userBrowseMapper));
    }

    /** {@inheritDoc} */
    public Set<User> findAllUsers() {
        // Lists every User public type through the Person native type, without passing flags.
        return new LinkedHashSet<User>(template.searchBrowseMetadataAll("User",
                USER_TEMPLATE, "Person", userBrowseMapper));
    }

    /** {@inheritDoc} */
    public Group findGroup(String groupid) {
        groupid = XMLUtil.normalize(groupid);
        return (Group) template.searchSingleBrowseMetadataObject(
                GROUP_XML_SELECT.replace(":name", groupid),
                GROUP_TEMPLATE, OMR_FLAGS, groupBrowseMapper);
    }

    /** {@inheritDoc} */
    public Set<Group> findAllGroups() {
        return new LinkedHashSet<Group>(template.searchBrowseMetadataAll("UserGroup",
                GROUP_TEMPLATE, "IdentityGroup", OMR_FLAGS, groupBrowseMapper));
    }

    /** {@inheritDoc} */
    public Set<User> findGroupMembers(String groupid) {
        groupid = XMLUtil.normalize(groupid);
        Set<User> result = new LinkedHashSet<User>();

        // This query uses its own flag value rather than OMR_FLAGS, together with the members
        // template.
        int omrFlags = 0x80080184;
        BrowseMetadataInterface groupBmi = template.searchSingleBrowseMetadataObject(
                GROUP_XML_SELECT.replace(":name", groupid),
                GROUP_MEMBERS_TEMPLATE, omrFlags);

        // An unknown group yields an immutable empty set, whereas a found group yields the mutable
        // result set.
        if (groupBmi == null) {
            return Collections.emptySet();
        }

        // The recursive walk fills result in place.
        getBrowseGroupMembers(groupBmi, result);

        return result;
    }

    /**
     * Recursively walk the group member tree finding all users (will exclude groups).
     */
    private void getBrowseGroupMembers(BrowseMetadataInterface bmi, Set<User> identities) {
        String publicType = (String) bmi.get("PublicType");

        // Only UserGroup objects are expanded, so a non-group object contributes no users.
        if (!"UserGroup".equals(publicType)) {
            return;
        }

        @SuppressWarnings("unchecked")
        List<BrowseMetadataInterface> members =
                (List<BrowseMetadataInterface>) bmi.get("MemberIdentities");

        if (members == null || members.size() == 0) {
            return;
        }

        // Every level of the recursion adds to the same set, so a user reached through several
        // nested groups appears once if the mapped Users are equal.
        for (BrowseMetadataInterface member : members) {
            String type = member.getNativeType();

            // A nested group is descended into instead of being added, so the result holds users
            // only.
            if ("IdentityGroup".equals(type)) {
                getBrowseGroupMembers(member, identities);
                continue;
            }

            // Any member whose native type is not IdentityGroup is mapped as a user.
            User newUser = userBrowseMapper.mapBrowseMetadata(member);
            identities.add(newUser);
        }
    }

    /** {@inheritDoc} */
    public boolean userExists(String userid) {
        userid = XMLUtil.normalize(userid);
        // Only tests whether a match exists; no flags or mapper are passed.
        return template.searchSingleBrowseMetadataObject(
                USER_XML_SELECT.replace(":name", userid), USER_TEMPLATE) != null;
    }

    /** {@inheritDoc} */
    public boolean groupExists(String groupid) {
        groupid = XMLUtil.normalize(groupid);
        // An empty template is passed because only the presence of the group matters.
        return template.searchSingleBrowseMetadataObject(
                GROUP_XML_SELECT.replace(":name", groupid), "") != null;
    }

    /** {@inheritDoc} */
    public Set<Group> findGroupsForUser(String userid) {
        userid = XMLUtil.normalize(userid);
        BrowseMetadataInterface userBmi = template.searchSingleBrowseMetadataObject(
                USER_XML_SELECT.replace(":name", userid),
                GROUP_MEMBERSHIP_TEMPLATE, OMR_FLAGS);

        if (userBmi == null) {
            // A missing user yields a new empty mutable set.
            return new HashSet<Group>();
        }

        // Membership levels come from the user's upward group chain plus the two cached groups, so
        // afterPropertiesSet must have run first.
        List<BrowseMembership> membership = membershipUtils.getIdentityMembershipLevels(userBmi,
                sasUsersGroupBmi, publicGroupBmi);

        // Insertion order follows the membership list, so the set keeps the order membershipUtils
        // produced.
        LinkedHashSet<Group> ret = new LinkedHashSet<Group>(membership.size());
        for (BrowseMembership group : membership) {
            ret.add(groupBrowseMapper.mapBrowseMetadata(group.getIdentity()));
        }

        return ret;
    }

    /** {@inheritDoc} */
    public Set<Identity> findIdentitiesContainingString(String containingString) {
        containingString = XMLUtil.normalize(containingString);
        // No flags are passed here; the combined template lets each result be mapped by its native
        // type.
        return new LinkedHashSet<Identity>(template.searchBrowseMetadataObjects(
                SEARCH_IDENTITIES_XML_SELECT.replace(":searchString", containingString),
                IDENTITY_TEMPLATE, identityBrowseMapper));
    }

    /** {@inheritDoc} */
    public Set<User> findUsersContainingString(String containingString) {
        containingString = XMLUtil.normalize(containingString);
        return new LinkedHashSet<User>(template.searchBrowseMetadataObjects(
                SEARCH_USER_XML_SELECT.replace(":searchString", containingString),
                USER_TEMPLATE, OMR_FLAGS, userBrowseMapper));
    }

    /** {@inheritDoc} */
    public Set<Group> findGroupsContainingString(String containingString) {
        containingString = XMLUtil.normalize(containingString);
        return new LinkedHashSet<Group>(template.searchBrowseMetadataObjects(
                SEARCH_GROUP_XML_SELECT.replace(":searchString", containingString),
                GROUP_TEMPLATE, OMR_FLAGS, groupBrowseMapper));
    }

    /**
     * {@inheritDoc}
     *
     * Looks up the PUBLIC and SASUSERS groups for later membership queries.
     */
    public void afterPropertiesSet() throws Exception {
        // replaceAll treats ":name" as a regular expression, but it contains no special
        // characters, so it acts like replace.
        publicGroupBmi = template.searchSingleBrowseMetadataObject(
                GROUP_XML_SELECT.replaceAll(":name", "PUBLIC"), GROUP_RECURSE_TEMPLATE, OMR_FLAGS);
        sasUsersGroupBmi = template.searchSingleBrowseMetadataObject(
                GROUP_XML_SELECT.replaceAll(":name", "SASUSERS"), GROUP_RECURSE_TEMPLATE,
                OMR_FLAGS);
    }

    /**
     * Map OMR BrowseMetadataInterfaces to Identity objects.
     */
    class IdentityBrowseMapper implements BrowseMetadataMapper<Identity> {
        /** {@inheritDoc}*/
        public Identity mapBrowseMetadata(BrowseMetadataInterface bmi) {
            // Dispatch is on native type: IdentityGroup goes to the group mapper, Person to the
            // user mapper, and any other type maps to null.
            String type = bmi.getNativeType();

            if ("IdentityGroup".equals(type)) {
                return groupBrowseMapper.mapBrowseMetadata(bmi);
            } else if ("Person".equals(type)) {
                return userBrowseMapper.mapBrowseMetadata(bmi);
            }

            return null;
        }
    }

    /**
     * Map OMR BrowseMetadataInterfaces to User objects.
     */
    class UserBrowseMapper implements BrowseMetadataMapper<User> {
        /** {@inheritDoc}*/
        public User mapBrowseMetadata(BrowseMetadataInterface bmi) {
            User ret = null;

            List<String> emailAddresses = new ArrayList<String>();
            List<String> smsAddresses = new ArrayList<String>();
            @SuppressWarnings("unchecked")
            List<BrowseMetadataInterface> emails =
                    (List<BrowseMetadataInterface>) bmi.get("EmailAddresses");
            // Each email is filed by EmailType: with "sms" (any case) the address goes to
            // smsAddresses, and with a null or other type it goes to emailAddresses. For example,
            // entries (x, SMS) and (y, Work) give sms [x] and email [y].
            if (emails != null && emails.size() > 0) {
                for (BrowseMetadataInterface email : emails) {
                    String address = (String) email.get("Address");
                    String emailType = (String) email.get("EmailType");

                    // Entries with a null or empty address are skipped whatever their type.
                    if (address == null || address.length() <= 0) {
                        continue;
                    }

                    if (emailType != null && "SMS".equalsIgnoreCase(emailType)) {
                        smsAddresses.add(address);
                    } else {
                        emailAddresses.add(address);
                    }
                }
            }
            List<String> phoneNumbers = new ArrayList<String>();
            @SuppressWarnings("unchecked")
            List<BrowseMetadataInterface> phones =
                    (List<BrowseMetadataInterface>) bmi.get("PhoneNumbers");
            if (phones != null && phones.size() > 0) {
                for (BrowseMetadataInterface phone : phones) {
                    String number = (String) phone.get("Number");

                    // Empty or missing phone numbers are dropped, so the list may be shorter than
                    // PhoneNumbers.
                    if (number != null && number.length() > 0) {
                        phoneNumbers.add(number);
                    }
                }
            }

            String name = bmi.getName();
            String displayName = (String) bmi.get("DisplayName");

            // A user named "jdoe" with an empty DisplayName gets the display name "jdoe".
            if (displayName == null || displayName.length() == 0) {
                displayName = name;
            }

            // Title can be null when the association carries none; the two booleans are fixed for
            // every user mapped here.
            ret = new User(name, displayName, emailAddresses, phoneNumbers, smsAddresses,
                    (String) bmi.get("Title"), true, false);
            return ret;
        }
    }

    /**
     * Map OMR BrowseMetadataInterfaces to Group objects.
     */
    class GroupBrowseMapper implements BrowseMetadataMapper<Group> {
        /** {@inheritDoc}*/
        public Group mapBrowseMetadata(BrowseMetadataInterface bmi) {
            String name = bmi.getName();
            String displayName = (String) bmi.get("DisplayName");

            // Groups use the same fallback, so the display name is never empty unless the name
            // itself is.
            if (displayName == null || displayName.length() == 0) {
                displayName = name;
            }

            return new Group(name, displayName);
        }
    }

}
