package yo.lib.yogl.town.street;

import java.util.ArrayList;
import java.util.List;

import rs.lib.display.DisplayObject;

/**
 * The particles thrown over the streets (Moroz's gifts): each flies off at its speed (px per ms),
 * falls and is gone when back down at the y it was thrown from.
 */
public class ParticleManager {
    private static final float GRAVITY = 0.001f;
    private final StreetLife myStreetLife;
    private final List<Particle> myParticles = new ArrayList<>();

    ParticleManager(StreetLife streetLife) {
        myStreetLife = streetLife;
    }

    public void launch(DisplayObject dob, float vx, float vy) {
        Particle particle = new Particle();
        particle.dob = dob;
        particle.vx = vx;
        particle.vy = vy;
        particle.groundY = dob.getY();
        myParticles.add(particle);
        myStreetLife.getContentContainer().addChild(dob);
    }

    void tick(long ms) {
        for (Particle particle : new ArrayList<>(myParticles)) {
            DisplayObject dob = particle.dob;
            particle.vy += GRAVITY * myStreetLife.getVectorScale() * ms;
            dob.setX(dob.getX() + particle.vx * ms);
            dob.setY(dob.getY() + particle.vy * ms);
            if (particle.vy > 0 && dob.getY() >= particle.groundY) remove(particle);
        }
    }

    public void clean() {
        for (Particle particle : new ArrayList<>(myParticles)) remove(particle);
    }

    private void remove(Particle particle) {
        myParticles.remove(particle);
        particle.dob.dispose();
    }

    private static class Particle {
        DisplayObject dob;
        float vx;
        float vy;
        float groundY;
    }
}
