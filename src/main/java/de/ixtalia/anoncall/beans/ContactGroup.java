/*
 * Immutable pair of a contact group's id and title, filled from the contacts provider by
 * ClirManager.getContactGroups.
 */
package de.ixtalia.anoncall.beans;

/** A contact group of the phone */
public class ContactGroup {

  /** the id of the group */
  private final String id;
  /** the title of the group */
  private final String title;

  /**
   * public constructor
   *
   * @param id the id of the group
   * @param title the title of the group
   */
  public ContactGroup(final String id, final String title) {
    // No equals or hashCode override, so a set of groups tells them apart by identity, not by id.
    this.id = id;
    this.title = title;
  }

  /**
   * @return the id of the group
   */
  public String getId() {
    return this.id;
  }

  /**
   * @return the title of the group
   */
  public String getTitle() {
    return this.title;
  }
}
