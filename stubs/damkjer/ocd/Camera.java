// Stand-in for the damkjer.ocd camera library: a movable perspective camera fed to the sketch.
package damkjer.ocd;

import processing.core.PApplet;
import processing.core.PVector;

public class Camera {

	PApplet p;
	PVector eye, target, up;
	float fov, aspect, near, far;

	// Eye at (x, y, z) looking at the origin, up along +Y (down the screen in Processing).
	public Camera(PApplet p, float x, float y, float z, float near, float far) {
		this.p = p;
		eye = new PVector(x, y, z);
		target = new PVector();
		up = new PVector(0, 1, 0);
		fov = PApplet.PI / 3;
		aspect = p.width / (float) p.height;
		this.near = near;
		this.far = far;
		fix(right());
	}

	public void feed() {
		p.perspective(fov, aspect, near, far);
		p.camera(eye.x, eye.y, eye.z, target.x, target.y, target.z, up.x, up.y, up.z);
	}

	public float[] position() {
		return new float[] { eye.x, eye.y, eye.z };
	}

	public void aim(float x, float y, float z) {
		PVector r = right();
		target.set(x, y, z);
		fix(r);
	}

	public void jump(float x, float y, float z) {
		PVector r = right();
		eye.set(x, y, z);
		fix(r);
	}

	public void dolly(float d) {
		move(look(), d);
	}

	public void boom(float d) {
		move(up, d);
	}

	public void truck(float d) {
		move(right(), d);
	}

	public void circle(float a) {
		eye = PVector.add(target, rot(PVector.sub(eye, target), up, a));
	}

	public void arc(float a) {
		PVector r = right();
		eye = PVector.add(target, rot(PVector.sub(eye, target), r, a));
		up = rot(up, r, a);
	}

	public void roll(float a) {
		up = rot(up, look(), a);
	}

	public void tumble(float a, float b) {
		circle(a);
		arc(b);
	}

	void move(PVector dir, float d) {
		PVector m = PVector.mult(dir, d);
		eye.add(m);
		target.add(m);
	}

	PVector look() {
		return PVector.sub(target, eye).normalize();
	}

	PVector right() {
		return look().cross(up).normalize();
	}

	// Makes up a unit vector orthogonal to the line of sight; r is the right axis before the move.
	void fix(PVector r) {
		PVector l = look();
		if (l.magSq() == 0) return;
		PVector u = PVector.sub(up, PVector.mult(l, l.dot(up)));
		if (u.mag() < 1e-4f) u = r.cross(l);
		if (u.mag() < 1e-4f) u = new PVector(l.y, l.z, l.x).cross(l);
		up = u.normalize();
	}

	// Rotates v by a radians about the unit axis k (Rodrigues).
	static PVector rot(PVector v, PVector k, float a) {
		float c = PApplet.cos(a), s = PApplet.sin(a);
		return PVector.mult(v, c).add(k.cross(v).mult(s)).add(PVector.mult(k, k.dot(v) * (1 - c)));
	}
}
