// Part of the backend stand-in for tests and runs (not the real server): one area's routes.
package stubserver;

/** An area of the stand-in (user, area, ...). Each registers its routes; list it in StubServer.AREAS. */
public interface Handlers {
    void register(StubServer s);
}
