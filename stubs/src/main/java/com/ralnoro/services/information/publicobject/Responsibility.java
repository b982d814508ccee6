/* Stand-in for the host program's Responsibility: a person and the role they hold for an object (not the real host). */
package com.ralnoro.services.information.publicobject;

public class Responsibility {
    private final Object person;
    private final String role;

    public Responsibility(Object person, String role) {
        this.person = person;
        this.role = role;
    }

    public Object getPerson() {
        return person;
    }

    public String getRole() {
        return role;
    }
}
