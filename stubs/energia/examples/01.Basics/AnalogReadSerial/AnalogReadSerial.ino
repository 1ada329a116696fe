// Stand-in Energia install (Energia itself can't be had here): an example sketch.
// Prints the value read on pin A3 to the serial port.

void setup() {
  Serial.begin(9600);
}

void loop() {
  Serial.println(analogRead(A3));
  delay(100);
}
